package app.text.style;

import app.text.layout.TextRenderer;
import property.bag.PropertyBag;

/**
 * A text renderer of a named style, whose switches (such as a bold or an outlined variant) are
 * read from the style's properties.
 */
public abstract class TextStyle extends TextRenderer {
  private final PropertyBag properties;

  public TextStyle(final int layoutMode, final float defaultSize, final PropertyBag properties) {
    super(layoutMode, defaultSize);
    this.properties = properties;
  }

  public boolean getBoolean(final String key) {
    return properties != null && properties.getBoolean(key);
  }
}
