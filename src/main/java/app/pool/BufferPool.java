package app.pool;

import app.buffer.ConversionTable;

/**
 * Scratch buffers of one kind, up to a fixed number of elements, shared by conversions.
 */
public abstract class BufferPool extends ConversionTable {
   protected final int capacity;

   protected BufferPool(int capacity) {
      this.capacity = capacity;
   }
}
