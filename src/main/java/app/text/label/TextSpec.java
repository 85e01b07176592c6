package app.text.label;

/**
 * A localized label used as the text of a settings row.
 */
public class TextSpec extends LocalizedText {
  public TextSpec(final String text) {
    super(text);
  }
}
