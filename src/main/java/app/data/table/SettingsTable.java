package app.data.table;

public class SettingsTable {
}
