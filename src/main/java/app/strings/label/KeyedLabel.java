package app.strings.label;

import app.ui.text.TextLabel;

/**
 * A label named by a key of the scene's text slots, such as "ScoreCount". Until the slot is
 * filled it shows its key.
 */
public class KeyedLabel extends TextLabel {
  private final String key;

  public KeyedLabel(final String key) {
    this.key = key;
    this.texts = new String[] { key };
  }

  public final String getKey() {
    return key;
  }
}
