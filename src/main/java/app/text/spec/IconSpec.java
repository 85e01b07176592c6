package app.text.spec;

import app.text.label.TextSpec;

/**
 * The label of an icon, such as a level's, whose text comes from the localized text table.
 */
public class IconSpec extends TextSpec {
  public IconSpec(final String text) {
    super(text);
  }
}
