/*
 * Presents an integer setting from a SaveStore as a row with a fixed number of steps. The
 * constructor reads the setting's minimum and maximum through the first key. On the first state
 * change, the stored value is turned into a step index. Selecting a step scales it back into the
 * range and writes the result to every key.
 */
package app.scene3;


import app.engine.core.SaveStore;
import app.scene2.ElementParams;
import app.render.ColorUtil;

public class OptionSlider extends OptionBase {
    private final SaveStore settings;
    private final String[] keys;
    private final int minValue;
    private final int maxValue;

    public OptionSlider(GameEngine game, int layout, int slot, ElementParams eParams, SaveStore store, String[] keys) {
        super(game, layout, slot, eParams);
        this.settings = store;
        this.keys = keys;
        // The range is read from the first key only, and the other keys share it.
        minValue = settings.getMinValue(getKey());
        maxValue = settings.getMaxValue(getKey());
    }

    private String getKey() {
        return keys[0];
    }

    @Override
    protected void onStateChange(int oldState, int newState) {
        super.onStateChange(oldState, newState);
        // A previous state of -1 marks the first transition, and only then is the step taken from
        // the stored value.
        if (oldState == -1) {
            int current = settings.getInt(getKey());
            int slots = getValueCount();
            // With one step the index is always 0. With two, a stored 0 gives 0 and any other
            // value gives 1. With more, the value is scaled linearly, so min 0, max 100, five
            // steps and a stored 60 give 60*4/100 = 2, since integer division truncates.
            if (slots == 1) {
                super.setValueIndex(0);
            } else if (slots == 2) {
                super.setValueIndex(current == 0 ? 0 : 1);
            } else {
                int value = (current - minValue) * (slots - 1) / (maxValue - minValue);
                super.setValueIndex(value);
            }
        }
    }

    @Override
    public void setValueIndex(int index) {
        super.setValueIndex(index);
        // maps the selected step back into the stored range and writes it to every key
        float delta = fractionOf(index);
        int value = ColorUtil.lerp(minValue, maxValue, delta);
        for (int i = 0; i < keys.length; i++) {
            settings.setInt(keys[i], value);
        }
    }
}
