package app.scroll;

public class ScrollUtil {
   /**
    * Multiplies two 0xAARRGGBB colours channel by channel: white leaves the other unchanged.
    */
   public static int combine(int a, int b) {
      int result = 0;
      for (int shift = 0; shift < 32; shift += 8) {
         result |= (((a >>> shift) & 255) * ((b >>> shift) & 255) / 255) << shift;
      }
      return result;
   }

   public static int fromFloats(int format, float[] values, int offset) {
      return ColorCodec.pack(format, values, offset);
   }
}
