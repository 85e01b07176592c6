/*
 * Promotes other games with a title, a message and one button. The constructor looks up the title
 * and message. When a reference string exists, it is formatted into the message. createContentNode
 * builds from the frame group at 596 and 0, or returns null when that group is absent. Each time
 * the scene starts opening, the current time is stored under MoreGamesPromptTimeLast. shouldAttach
 * claims the button with tag 508 and slot 63.
 */
package app.scene3;

import app.engine.core.AppBase;
import app.engine.core.AppCore;
import app.util.IntList;
import app.text.StringUtil;
import app.render.frame.FrameGroup;
import app.strings.StringTable;
import app.scene2.SceneArgs;
import app.scene.LayoutNode;
import app.scene.NodeContainer;

public class MoreGamesScene extends ButtonScene {
    /**
     * The constructor works on a new IntList built from this shared list.
     */
    private static final IntList LAYOUT_IDS = new IntList(new int[]{508, 63, 596, 0});

    public MoreGamesScene(GameEngine game, int layout, int slot, SceneArgs u) {
        super(game, layout, slot, u, true);
        game.getApp().getUiFactory();
        setLayer(0, new IntList(LAYOUT_IDS));
        StringTable strings = game.getStrings();
        String title = strings.lookup(1836020327);
        String message = strings.lookup(1836020340);
        // A missing title or message leaves that label unset.
        if (title != null) {
            setTitleLabel(game.createLabel(title));
        }
        if (message != null) {
            String ref = strings.lookup(1886741100);
            if (ref != null) {
                // Without the reference string, the message is used exactly as looked up.
                message = StringUtil.formatOne(message, ref);
            }
            setBodyLabel(game.createLabel(message));
        }
    }

    /**
     * The args carry a null value.
     */
    public static SceneArgs createDefaultArgs() {
        return SceneArgs.of(null);
    }

    @Override
    protected void addButtons(NodeContainer menu) {
        menu.addChild(createButton(63, getElementHost().createTextureView(1819567983), getButtonText()));
    }

    @Override
    protected LayoutNode createContentNode() {
        GameEngine engine = (GameEngine) getElementHost();
        FrameGroup g = engine.findFrameGroup(596, 0);
        if (g != null) {
            // The layout uses scale 1 and the group's own offset for 0.
            return engine.createLayoutFor(g, 1, g.getOffsetFor(0));
        }
        return null;
    }

    @Override
    protected void onOpenStart() {
        super.onOpenStart();
        AppBase h = getApp();
        AppCore m = h.getCore();
        // The time is stored in milliseconds since the epoch, in the save data's store.
        m.getSaveData().getStore().setLong("MoreGamesPromptTimeLast", System.currentTimeMillis());
    }

    @Override
    protected boolean shouldAttach(LayoutNode w) {
        boolean result = super.shouldAttach(w);
        if (!result) {
            if (w.getTagId() == 508
                    && w.getSlot() == 63) {
                if (getApp().getUiFactory() != null) {
                    throw null;
                }
                result = true;
            }
        }
        return result;
    }
}
