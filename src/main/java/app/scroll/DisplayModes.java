package app.scroll;

public class DisplayModes {
   /** Whether the display mode draws two eyes (see Stereo). */
   public static boolean isStereo(int mode) {
      return Stereo.isStereoType(mode);
   }
}
