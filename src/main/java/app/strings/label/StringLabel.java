/*
 * Shows one string table entry as a single-text label, reading the table by id on every getText
 * call.
 */
package app.strings.label;

import app.strings.StringTable;
import app.ui.text.TextLabel;

/**
 * A label showing one entry of a string table.
 */
public class StringLabel extends TextLabel {
  private final StringTable strings;
  private final int id;

  public StringLabel(final StringTable strings, final int id) {
    this.strings = strings;
    this.id = id;
  }

  @Override
  public int getLength() {
    return 1;
  }

  @Override
  public String getText(final int index) {
    // Only index 0 has text; other indexes give null, as getLength is 1.
    return index == 0 ? strings.get(id) : null;
  }
}
