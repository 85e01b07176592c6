package app.scroll;

import java.io.DataInput;
import java.io.IOException;

/**
 * Reads colours and factors stored in model files.
 */
public class ValueReader {
   /** An R, G, B, A colour of four bytes, as 0xAARRGGBB. */
   public static int readCode(DataInput input) throws IOException {
      int rgb = readCount(input);
      return input.readUnsignedByte() << 24 | rgb;
   }

   /** An R, G, B colour of three bytes, as 0xRRGGBB. */
   public static int readCount(DataInput input) throws IOException {
      int r = input.readUnsignedByte();
      int g = input.readUnsignedByte();
      return r << 16 | g << 8 | input.readUnsignedByte();
   }

   /** A factor stored as a float, kept within 0..1. */
   public static float readFloatValue(DataInput input) throws IOException {
      return Math.max(0.0F, Math.min(1.0F, input.readFloat()));
   }
}
