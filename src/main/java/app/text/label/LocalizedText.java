package app.text.label;

/**
 * A label whose text comes from the localized text table.
 */
public class LocalizedText extends FixedTextLabel {
  public LocalizedText(final String text) {
    super(text);
  }
}
