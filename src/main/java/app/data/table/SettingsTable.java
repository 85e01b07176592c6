package app.data.table;

/**
 * A table of settings: the number of entries it offers to choose from.
 */
public interface SettingsTable {
  int getCount();
}
