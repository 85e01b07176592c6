package app.scroll;

/**
 * ARGB colour helpers. Channels are 0..255 in an int as 0xAARRGGBB.
 */
public class Color {
   /** Each channel of a moved towards b by weight / 255. */
   public static int mix(int a, int b, int weight) {
      int result = 0;
      for (int shift = 0; shift < 32; shift += 8) {
         int ca = (a >>> shift) & 0xff;
         int cb = (b >>> shift) & 0xff;
         result |= ((ca + (cb - ca) * weight / 255) & 0xff) << shift;
      }
      return result;
   }

   public static int ofRgbAlpha(int rgb, int alpha) {
      return (alpha << 24) | (rgb & 0xffffff);
   }

   /** Opaque colour from channels in 0..1; values past 1 are clamped. */
   public static int rgb(float r, float g, float b) {
      return 0xff000000 | (toByte(r) << 16) | (toByte(g) << 8) | toByte(b);
   }

   static int toByte(float value) {
      return Math.max(0, Math.min(255, Math.round(value * 255.0f)));
   }
}
