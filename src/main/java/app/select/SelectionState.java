package app.select;

import app.util.IntList;

/**
 * Keeps a copy of a selection while its panel is unloaded.
 */
public class SelectionState {
    private IntList saved;

    public void save(IntList selection) {
        if (selection == null) {
            saved = null;
            return;
        }
        saved = new IntList(selection);
    }

    /** Returns null when nothing was saved. */
    public IntList load() {
        return saved;
    }
}
