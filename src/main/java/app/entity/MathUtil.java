package app.entity;

import app.render.ColorUtil;
import app.engine.render.table.Table;
import java.util.Random;

public abstract class MathUtil {
   public static final Table DEFAULT_TABLE = ColorUtil.createTable();

   /**
    * 33 is one tick, so 66 gives 2.0 and 16 gives about 0.48.
    */
   public static float toFraction(int interval) {
      return (float)interval / 33.0F;
   }

   /**
    * Raises a per-tick factor to the elapsed ticks, e.g. 0.9 over 66 gives 0.81. At exactly 33 it
    * returns value unchanged, skipping pow.
    */
   public static float scaleBy(float value, int time) {
      return time == 33 ? value : (float)ColorUtil.pow(value, (float)time / 33.0F);
   }

   // Returns center varied randomly by up to +/- tol of its value.
   public static float jitter(float center, float tol) {
      return center + center * tol * (2.0F * ColorUtil.nextFloat() - 1.0F);
   }

   public static float[] newVector4() {
      return new float[]{0.0F, 0.0F, 0.0F, 1.0F};
   }

   // Divides x, y and z by w, which becomes 1.
   public static void homogenize(float[] v) {
      float w = v[3];
      v[0] /= w;
      v[1] /= w;
      v[2] /= w;
      v[3] = 1.0F;
   }

   public static Random newRandom() {
      return new Random();
   }

   public static Random seededRandom(int seed) {
      return new Random(seed);
   }
}
