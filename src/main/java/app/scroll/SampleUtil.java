package app.scroll;

/**
 * Curve samples packed as colour ints, in the formats of ColorCodec.
 */
public class SampleUtil {
   /** Floats per sample in the format: 3 or 4. */
   public static int getComponentCount(int format) {
      return ColorCodec.newBuffer(format).length;
   }

   public static void unpack(int packed, int format, float[] out, int offset) {
      ColorCodec.unpack(packed, format, out, offset);
   }
}
