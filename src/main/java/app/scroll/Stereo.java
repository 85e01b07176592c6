package app.scroll;

/**
 * Stereo 3D types: 0, 1 and 3 draw one full view; the others split the view between two eyes.
 */
public class Stereo {
   public static boolean isStereoType(int type) {
      return type != 0 && type != 1 && type != 3;
   }
}
