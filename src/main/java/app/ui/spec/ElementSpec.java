package app.ui.spec;

import app.data.table.SettingsTable;

/**
 * What a settings row shows: the table its values come from and the text ids of its choices.
 */
public class ElementSpec {
  private final SettingsTable table;
  private final int[] choices;

  public ElementSpec(final SettingsTable table, final int[] choices) {
    this.table = table;
    this.choices = choices;
  }

  public final SettingsTable getTable() {
    return table;
  }

  public final int getChoiceCount() {
    return choices.length;
  }

  public final int getChoice(final int index) {
    return choices[index];
  }
}
