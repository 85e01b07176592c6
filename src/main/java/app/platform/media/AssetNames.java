package app.platform.media;

/**
 * Names of the media assets packed with the app.
 */
public class AssetNames {
  /** The asset file of a name and an extension, such as "Tune_Title.mp3". */
  public static String resolve(final String name, final String extension) {
    return name + '.' + extension;
  }
}
