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

   /**
    * Stereo types 0, 1 and 3 copy the source. Others split it in half horizontally: eye 0 takes
    * the left half, any other eye the right. With width 1281, each half is 640 wide and the right
    * half starts at x + 640.
    */
   public static void splitViewport(RenderState renderState0, RenderState renderState1, int int2, int int3) {
      if (int2 != 0 && int2 != 1 && int2 != 3) {
         int int4 = renderState0.x;
         if (int3 == 0) {
            renderState1.x = int4;
            renderState1.y = renderState0.y;
            renderState1.width = renderState0.width / 2;
         } else {
            renderState1.x = int4 + renderState0.width / 2;
            renderState1.y = renderState0.y;
            renderState1.width = renderState0.width / 2;
         }

         renderState1.height = renderState0.height;
      } else {
         renderState1.copyFrom(renderState0);
      }
   }

   /**
    * Returns length plus the sum of (value - base). For {3, 4, 5} with base 3: 3 + 0 + 1 + 2 = 6.
    */
   public static int sumIndexDeltas(short[] arr0, int int1) {
      int int3 = arr0.length;
      int int4 = int3;

      for (int int5 = 0; int5 < int3; int5++) {
         int4 += arr0[int5] - int1;
      }

      return int4;
   }

   /**
    * Any mode other than 0, 1 or 2, including negatives, yields 3.
    */
   public static int countForMode(int int0) {
      switch (int0) {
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
      indexPool = new IndexBufferPool(65536);
      vertexPool = new VertexBufferPool(65536);
      colorPool = new ColorBufferPool(65536);
      defaultFormat = ColorUtil.getDefaultFormat();
      defaultFormatId = defaultFormat.getId();
      quadIndexCount = BufferMath.sizeFor(64, 2);
      // Two triangles that share the 1-2 edge.
      short[] arr3 = new short[]{0, 1, 2, 2, 1, 3};
      quadIndices = arr3;
      short[] arr4 = new short[]{0, 1, 3, 2, 0};
      stripIndices = arr4;
   }
}
