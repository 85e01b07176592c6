/*
 * Static rendering helpers and shared resources, all built once in the static initializer: three
 * buffer pools, the default color format and its id, and two index tables. The methods split a
 * viewport for one stereo eye, sum index deltas, and map mode codes to 1, 2 or 3.
 */
package app.morph;

import app.pool.BufferMath;
import app.pool.BufferPool;
import app.pool.ColorBufferPool;
import app.pool.IndexBufferPool;
import app.pool.VertexBufferPool;
import app.render.ColorUtil;
import app.render.format.ColorFormat;
import app.touch.gesture.render.RenderState;

public abstract class RenderUtil {
   public static final BufferPool indexPool;
   public static final BufferPool vertexPool;
   public static final BufferPool colorPool;
   protected static final ColorFormat defaultFormat;
   public static final int defaultFormatId;
   public static final int quadIndexCount;
   private static final short[] quadIndices;
   private static final short[] stripIndices;

   public static void splitViewport(RenderState source, RenderState target, int stereoType, int eye) {
      // Stereo types 0, 1 and 3 keep the full viewport; any other type gives each eye half the
      // width and the full height. Width 101 at x 0 gives eye 0 x 0, width 50, and any other eye x
      // 50, width 50, so integer halving drops the odd pixel.
      if (stereoType != 0 && stereoType != 1 && stereoType != 3) {
         if (eye == 0) {
            target.x = source.x;
            target.y = source.y;
            target.width = source.width / 2;
         } else {
            target.x = source.x + source.width / 2;
            target.y = source.y;
            target.width = source.width / 2;
         }

         target.height = source.height;
      } else {
         target.copyFrom(source);
      }
   }

   public static int sumIndexDeltas(short[] indices, int base) {
      // Starting the sum at the length adds one per element: indices {3, 4} with base 2 give 2 + 1
      // + 2 = 5, and an empty array gives 0.
      int sum = indices.length;

      for (int i = 0; i < indices.length; i++) {
         sum += indices[i] - base;
      }

      return sum;
   }

   public static int countForMode(int mode) {
      // Any value other than 0, 1 or 2, negatives included, falls to 3.
      switch (mode) {
         case 0:
            return 1;
         case 1:
         case 2:
            return 2;
         default:
            return 3;
      }
   }

   static {
      // Each pool gets 65536 as its constructor argument and is shared through a public static
      // field.
      indexPool = new IndexBufferPool(65536);
      vertexPool = new VertexBufferPool(65536);
      colorPool = new ColorBufferPool(65536);
      defaultFormat = ColorUtil.getDefaultFormat();
      defaultFormatId = defaultFormat.getId();
      quadIndexCount = BufferMath.sizeFor(64, 2);
      quadIndices = new short[]{0, 1, 2, 2, 1, 3};
      stripIndices = new short[]{0, 1, 3, 2, 0};
   }
}
