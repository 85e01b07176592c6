/*
 * Scratch-buffer pool that passes its element limit unchanged to BufferPool.
 */
package app.pool;

public class VertexBufferPool extends BufferPool {
   public VertexBufferPool(int capacity) {
      super(capacity);
   }
}
