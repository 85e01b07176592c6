package app.ui.spec;

import app.data.table.SettingsTable;

/**
 * The setting a row's value is stored under, by key, in a settings table.
 */
public class ValueRef {
  private final SettingsTable table;
  private final int key;

  public ValueRef(final SettingsTable table, final int key) {
    this.table = table;
    this.key = key;
  }

  public final SettingsTable getTable() {
    return table;
  }

  public final int getKey() {
    return key;
  }
}
