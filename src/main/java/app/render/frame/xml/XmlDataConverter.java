package app.render.frame.xml;

import app.scroll.Orientation;

/**
 * Converts anchor and transform attribute values to the flags that Orientation works with.
 */
public class XmlDataConverter
{
  private static final String[] ANCHOR_NAMES = { "LEFT", "RIGHT", "HCENTER", "TOP", "BOTTOM", "VCENTER" };
  private static final int[] ANCHOR_FLAGS = { 0, 2, 4, 0, 16, 32 };

  /**
   * Names joined by '|', for example "BOTTOM|HCENTER" gives 16 | 4.
   */
  public static int parseAnchor(String value)
  {
    int flags = 0;
    for (String token : value.split("\\|")) {
      int i = ANCHOR_NAMES.length - 1;
      while (i >= 0 && !ANCHOR_NAMES[i].equalsIgnoreCase(token.trim())) {
        i--;
      }
      if (i < 0) {
        throw new IllegalArgumentException("XmlDataConverter.parseAnchor(): Invalid anchor - " + token);
      }
      flags |= ANCHOR_FLAGS[i];
    }
    return flags;
  }

  /**
   * One of Orientation.ROTATION_NAMES, giving its rotation code.
   */
  public static int parseTransform(String value)
  {
    for (int i = 0; i < Orientation.ROTATION_NAMES.length; i++) {
      if (Orientation.ROTATION_NAMES[i].equalsIgnoreCase(value)) {
        return i;
      }
    }
    throw new IllegalArgumentException("XmlDataConverter.parseTransform(): Invalid transform - " + value);
  }
}
