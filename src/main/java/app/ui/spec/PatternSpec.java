package app.ui.spec;

import app.data.table.SettingsTable;

/**
 * A row that cycles through a fixed pattern of choices, such as vibration off and on.
 */
public class PatternSpec extends ElementSpec {
  public PatternSpec(final SettingsTable table, final int[] pattern) {
    super(table, pattern);
  }
}
