package app.ui.spec;

import app.data.table.SettingsTable;

/**
 * A slider row: one step per choice, its value stored under the referenced setting, or shown
 * under a label text.
 */
public class SliderSpec extends ElementSpec {
  private final ValueRef value;
  private final String label;

  public SliderSpec(final SettingsTable table, final ValueRef value, final int[] steps) {
    super(table, steps);
    this.value = value;
    this.label = null;
  }

  public SliderSpec(final SettingsTable table, final String label, final int[] steps) {
    super(table, steps);
    this.value = null;
    this.label = label;
  }

  public final ValueRef getValue() {
    return value;
  }

  public final String getLabel() {
    return label;
  }
}
