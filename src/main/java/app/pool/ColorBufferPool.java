/*
 * Scratch-buffer pool that passes its element limit unchanged to BufferPool.
 */
package app.pool;

public class ColorBufferPool extends BufferPool {
   public ColorBufferPool(int capacity) {
      super(capacity);
   }
}
