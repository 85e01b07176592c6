package app.scroll;

/**
 * Stereo 3D types: 0 and 1 draw one full view; the others draw two eyes (3, the VR runtime's, one
 * eye per priority).
 */
public class Stereo {
   public static boolean isStereoType(int type) {
      return type != 0 && type != 1;
   }
}
