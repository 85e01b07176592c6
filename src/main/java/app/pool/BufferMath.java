package app.pool;

public class BufferMath {
   /**
    * Indices for count quads of the given number of triangles each: 64 quads of 2 give 384.
    */
   public static int sizeFor(int count, int triangles) {
      return count * triangles * 3;
   }
}
