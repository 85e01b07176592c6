package app.util;

/**
 * A settings row holding an int value, such as a slider position or a toggle (0 or 1).
 */
public interface SettingItem {
  int getValue();

  void setValue(int value);
}
