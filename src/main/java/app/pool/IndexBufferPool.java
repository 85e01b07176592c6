/*
 * Scratch-buffer pool that passes its element limit unchanged to BufferPool.
 */
package app.pool;

public class IndexBufferPool extends BufferPool {
   public IndexBufferPool(int capacity) {
      super(capacity);
   }
}
