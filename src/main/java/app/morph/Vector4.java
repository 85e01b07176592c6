package app.morph;

/**
 * Four floats. Used as a point with a weight (x, y, z, w) and as a rectangle, where x, y are the
 * left and top and z, w the right and bottom.
 */
public class Vector4 {
   private static Vector4[] pool = new Vector4[8];
   private static int poolTop = 0;

   public float x, y, z, w;

   public Vector4() {
   }

   public Vector4(Vector4 source) {
      set(source);
   }

   /** A pooled copy of source; give it back with recycle. */
   public static Vector4 copyOf(Vector4 source) {
      if (poolTop == pool.length) {
         Vector4[] grown = new Vector4[pool.length * 2];
         System.arraycopy(pool, 0, grown, 0, pool.length);
         pool = grown;
      }
      Vector4 v = pool[poolTop];
      if (v == null) {
         v = pool[poolTop] = new Vector4();
      }
      poolTop++;
      v.set(source);
      return v;
   }

   public static void recycle() {
      if (poolTop > 0) {
         poolTop--;
      }
   }

   public void set(float x, float y, float z, float w) {
      this.x = x;
      this.y = y;
      this.z = z;
      this.w = w;
   }

   public void set(Vector4 v) {
      set(v.x, v.y, v.z, v.w);
   }

   public void copyFrom(Vector4 v) {
      set(v);
   }

   public void clear() {
      set(0.0f, 0.0f, 0.0f, 0.0f);
   }

   public float getX() {
      return this.x;
   }

   /** True when, read as a rectangle, it has no area. */
   public boolean isEmpty() {
      return this.z <= this.x || this.w <= this.y;
   }

   public float magnitude() {
      return (float) Math.sqrt(this.x * this.x + this.y * this.y + this.z * this.z + this.w * this.w);
   }

   /** Angle of (x, y) in radians. */
   public float angle() {
      return (float) Math.atan2(this.y, this.x);
   }
}
