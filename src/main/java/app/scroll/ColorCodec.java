package app.scroll;

/**
 * Colour formats. As bytes, format 0 is R, G, B; format 1 is A, R, G, B; format 2 is R, G, B, A
 * (the GL order). As floats in 0..1, format 0 holds R, G, B, formats 1 and 2 A, R, G, B. Colours
 * come in as 0xAARRGGBB ints.
 */
public class ColorCodec {
   /** Byte position of each channel (0 red, 1 green, 2 blue, 3 alpha) in the byte formats. */
   private static final int[][] BYTE_ORDER = {{0, 1, 2}, {3, 0, 1, 2}, {0, 1, 2, 3}};
   private static final int[] FLOAT_COUNT = {3, 4, 4};

   public static int sizeOf(int format) {
      return BYTE_ORDER[format].length;
   }

   /** The byte stride of one colour. */
   public static int colorFormatOf(int format) {
      return sizeOf(format);
   }

   /** Index within one encoded colour of channel (0 red, 1 green, 2 blue, 3 alpha), or -1. */
   public static int channelOf(int format, int channel) {
      int[] order = BYTE_ORDER[format];
      for (int i = 0; i < order.length; i++) {
         if (order[i] == channel) return i;
      }
      return -1;
   }

   public static byte[] allocate(int format) {
      return new byte[sizeOf(format)];
   }

   public static void encode(int argb, int format, byte[] out, int offset) {
      int[] order = BYTE_ORDER[format];
      for (int i = 0; i < order.length; i++) {
         int channel = order[i];
         int shift = channel == 3 ? 24 : 16 - 8 * channel;
         out[offset + i] = (byte) (argb >>> shift);
      }
   }

   public static void packColor(int argb, int format, byte[] out, int offset) {
      encode(argb, format, out, offset);
   }

   /** Copies count R, G, B, A colours with the colour channels multiplied by alpha. */
   public static void copyColor(byte[] src, int srcOffset, byte[] dst, int dstOffset, int count) {
      for (int i = 0; i < count * 4; i += 4) {
         int alpha = src[srcOffset + i + 3] & 0xff;
         for (int c = 0; c < 3; c++) {
            dst[dstOffset + i + c] = (byte) ((src[srcOffset + i + c] & 0xff) * alpha / 255);
         }
         dst[dstOffset + i + 3] = (byte) alpha;
      }
   }

   public static float[] newBuffer(int format) {
      return new float[FLOAT_COUNT[format]];
   }

   /** Packs the format's floats, first one highest: format 0 gives 0xRRGGBB, 2 gives 0xAARRGGBB. */
   public static int pack(int format, float[] values, int offset) {
      int result = 0;
      for (int i = 0; i < FLOAT_COUNT[format]; i++) {
         result = (result << 8) | Color.toByte(values[offset + i]);
      }
      return result;
   }

   public static void unpack(int packed, int format, float[] out, int offset) {
      int n = FLOAT_COUNT[format];
      for (int i = 0; i < n; i++) {
         out[offset + i] = ((packed >>> (8 * (n - 1 - i))) & 0xff) / 255.0f;
      }
   }

   /** Writes the format's floats out of (a, x, y, z): formats 1 and 2 all four, 0 x..z. */
   public static void store(float a, float x, float y, float z, int format, float[] out, int offset) {
      float[] all = {a, x, y, z};
      int n = FLOAT_COUNT[format];
      int first = format == 1 ? 0 : 4 - n;
      System.arraycopy(all, first, out, offset, n);
   }
}
