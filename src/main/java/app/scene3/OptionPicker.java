/*
 * An option row bound to a level set whose kind decides the selected value. applyValue sets the
 * value index to the set's kind, and it sets the controller's pending state to 1 for kind 0 and to
 * 0 otherwise. onStateChange calls applyValue when the new state is 0 or 2. createOptionList
 * builds the four-entry list such rows show.
 */
package app.scene3;


import app.game.screen.AssetFactory;
import app.text.label.OptionList;
import app.ui.text.TextLabel;
import app.game.engine.level.LevelSet;
import game.template.LevelSetTemplate;
import app.strings.StringTable;
import app.scene2.BaseElement;
import app.scene2.ElementParams;

public class OptionPicker extends OptionBase {
    private final LevelSet settings;
    private final int optionIndex;
    private boolean enabled;

    public OptionPicker(GameEngine game, int layout, int slot, ElementParams eParams, LevelSetTemplate parent, LevelSet store, int optionIndex) {
        super(game, layout, slot, eParams);
        enabled = true;
        settings = store;
        this.optionIndex = optionIndex;
        throw null;
    }

    public static TextLabel createOptionList(BaseElement h, LevelSet store, int fileNum) {
        // The first entry is the item from the session's asset lookup, followed by two
        // string-table entries and a fixed string of digits.
        OptionList text = new OptionList(4);
        StringTable st = h.getStrings();
        String item = AssetFactory.create(h.getApp().getSessionHandler(), store, fileNum, st).lookup(0);
        text.setItem(0, item);
        text.setItem(1, st.lookupAlt(1886745393));
        text.setItem(2, st.lookupAlt(1886745394));
        text.setItem(3, "0123456789");
        return text;
    }

    @Override
    protected int findIndexAfterOffset(int offset) {
        // Returns -1 for every offset.
        return -1;
    }

    @Override
    protected void onStateChange(int oldState, int newState) {
        super.onStateChange(oldState, newState);
        if (newState == 2 && settings.getKind() == 0) {
            throw null;
        }
        if (newState == 0 || newState == 2) {
            applyValue();
        }
    }

    protected void applyValue() {
        int kind = settings.getKind();
        // The kind is used directly as the index: kind 1, for example, selects index 1 and sets a
        // pending state of 0.
        setValueIndex(kind + 0);
        peekController().setPendingState(kind == 0 ? 1 : 0);
    }

    @Override
    protected void onEvent(int dt) {
        super.onEvent(dt);
        throw null;
    }

    @Override
    protected void onDispose() {
        super.onDispose();
        throw null;
    }
}
