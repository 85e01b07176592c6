package app.render.math;

/**
 * A vector taken from a shared stack of temporaries: obtain pushes one and release gives back the
 * last.
 */
public class Vec3 extends Vector3 {
  private static Vec3[] pool = new Vec3[8];
  private static int poolTop;

  public static Vec3 obtain() {
    if (poolTop == pool.length) {
      final Vec3[] grown = new Vec3[pool.length * 2];
      System.arraycopy(pool, 0, grown, 0, pool.length);
      pool = grown;
    }
    Vec3 v = pool[poolTop];
    if (v == null) v = pool[poolTop] = new Vec3();
    poolTop++;
    v.set(0f, 0f, 0f);
    return v;
  }

  public static void release() {
    if (poolTop > 0) poolTop--;
  }
}
