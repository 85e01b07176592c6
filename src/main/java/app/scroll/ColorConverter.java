package app.scroll;

public class ColorConverter {
   /**
    * The first count 0xAARRGGBB colours of colors (an int[]) as bytes in the given ColorCodec
    * format.
    */
   public static Object convert(Object colors, int count, int format) {
      int[] argb = (int[]) colors;
      int size = ColorCodec.sizeOf(format);
      byte[] out = new byte[count * size];
      for (int i = 0; i < count; i++) {
         ColorCodec.encode(argb[i], format, out, i * size);
      }
      return out;
   }
}
