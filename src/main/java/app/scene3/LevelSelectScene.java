/*
 * Shows one level's intro screen. The constructor reads the level index from the scene args,
 * builds its layer list with key 597 mapped to that index, and looks up a title and a body string
 * keyed by the index. createContentNode builds the content from the frame group at 597 and the
 * level index. shouldAttach intercepts the button with tag 508 and slot 63. If a per-level message
 * exists, it shows that message and closes the scene.
 */
package app.scene3;

import app.engine.core.AppBase;
import app.util.IntList;
import app.text.StringUtil;
import app.render.frame.FrameGroup;
import app.game.engine.text.KeyBuilder;
import app.strings.StringTable;
import app.scene2.BaseElement;
import app.scene2.SceneArgs;
import app.scene.LayoutNode;
import app.scene.NodeContainer;

public class LevelSelectScene extends ButtonScene {
    /**
     * Shared template for every instance; the constructor calls put on a new IntList built from
     * it, not on this instance.
     */
    private static final IntList LAYOUT = new IntList(
            new int[]{508, 57});
    private int levelIndex;

    public LevelSelectScene(GameEngine game, int layout, int slot, SceneArgs u) {
        super(game, layout, slot, u, true);
        Object obj = u.value;
        int index = 0;
        // A null or non-Integer value falls back to level 0.
        if (obj instanceof Integer) {
            Integer i = (Integer) obj;
            index = i.intValue();
        }
        levelIndex = index;
        IntList L = new IntList(LAYOUT);
        L.put(597, levelIndex);
        setLayer(0, L);
        StringTable st = game.getStrings();
        // Each string key combines a base id with the level index through KeyBuilder, so every
        // level reads its own entries.
        int keyId = KeyBuilder.buildKey(1868640304, index);
        String s1 = st.lookup(keyId);
        keyId = KeyBuilder.buildKey(1868836912, index);
        String s2 = st.lookup(keyId);
        // A missing string leaves the matching label unset rather than creating an empty one.
        if (s1 != null) {
            // Only a title with a format specifier gets the extra string substituted in; any other
            // title is used as looked up.
            if (StringUtil.hasFormatSpecifier(s1)) {
                String param = st.lookupAlt(1634759785);
                s1 = StringUtil.formatOne(s1, param);
            }
            setTitleLabel(game.createLabel(s1));
        }
        if (s2 != null) {
            setBodyLabel(game.createLabel(s2));
        }
    }

    /**
     * Wraps the level as the Integer value that the constructor unpacks.
     */
    public static SceneArgs createArgsForLevel(int level) {
        return SceneArgs.of(new Integer(level));
    }

    @Override
    protected void addButtons(NodeContainer menu) {
        menu.addChild(createButton(63, getElementHost().createTextureView(1819567983), getButtonText()));
    }

    @Override
    protected LayoutNode createContentNode() {
        BaseElement h = getElementHost();
        FrameGroup g = (FrameGroup) h.findFrameAt(597, levelIndex);
        return ((GameEngine) h).createLayoutFor(g, h.getAverageScale(), 1);
    }

    @Override
    protected boolean shouldAttach(LayoutNode w) {
        boolean result = super.shouldAttach(w);
        if (!result) {
            // The press is reported as handled even when the level has no message, in which case
            // the scene stays open.
            if (w.getTagId() == 508
                    && w.getSlot() == 63
            ) {
                AppBase h = getApp();
                String msg = h.getLocalization().getStrings().getString(KeyBuilder.buildKey(1869951024, levelIndex));
                if (msg != null) {
                    h.showMessage(msg);
                    closeScene();
                }
                result = true;
            }
        }
        return result;
    }
}
