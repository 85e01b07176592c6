package app.util;

public class SettingItem {
}
