package app.strings.label;

import app.ui.text.TextLabel;

/**
 * A label of a fixed number of texts, filled one index at a time.
 */
public class LabelList extends TextLabel {
  public LabelList(final int count) {
    this.texts = new String[count];
  }

  public void set(final int index, final String text) {
    texts[index] = text;
  }
}
