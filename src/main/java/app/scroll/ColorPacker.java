package app.scroll;

/**
 * Packs float colours into ints, in the formats of ColorCodec.
 */
public class ColorPacker {
   public static int packColor(int format, float[] values, int offset) {
      return ColorCodec.pack(format, values, offset);
   }

   public static int pack(int format, float[] values, int offset) {
      return packColor(format, values, offset);
   }

   /** Three floats in 0..1 as 0xRRGGBB. */
   public static int packRgb(float r, float g, float b) {
      return packColor(0, new float[] {r, g, b}, 0);
   }
}
