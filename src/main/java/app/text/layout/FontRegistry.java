package app.text.layout;

/**
 * The font faces an app has loaded, found by name.
 */
public class FontRegistry {
  private final FontFace[] faces;

  public FontRegistry(final FontFace... faces) {
    this.faces = faces;
  }

  /** The face with that name, or null when none is loaded. */
  public FontFace findFont(final String name) {
    for (final FontFace face : faces) {
      if (face != null && name.equals(face.getFamilyName())) return face;
    }
    return null;
  }
}
