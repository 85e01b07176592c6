package app.morph;

/**
 * Vertex data of type 422 whose store is kept by a subclass as bytes, shorts or ints; floats are
 * carried through the int form bit for bit.
 */
public abstract class Mesh extends VertexAttribArray {
   protected Mesh(Mesh other) {
      super(other);
   }

   protected Mesh(BaseRenderer renderer, int vertices) {
      super(renderer, 422, vertices);
   }

   @Override
   public void readFloats(float[] target, int offset, int count) {
      int[] bits = new int[count];
      this.readInts(bits, 0, count);
      for(int i = 0; i < count; ++i) {
         target[offset + i] = Float.intBitsToFloat(bits[i]);
      }
   }

   @Override
   public void writeFloats(int start, float[] source, int offset, int count) {
      int[] bits = new int[count];
      for(int i = 0; i < count; ++i) {
         bits[i] = Float.floatToRawIntBits(source[offset + i]);
      }
      this.writeInts(start, bits, 0, count);
   }
}
