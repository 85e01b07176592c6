package app.data;

import app.util.SettingItem;

/**
 * A slider row of an options list: its value is the slider position.
 */
public interface Slider extends SettingItem {
}
