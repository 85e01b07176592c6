/*
 * Base for list scenes with a header and two buttons. The constructor sets the list direction from
 * config, rebuilds labels and sets the layer order. createContent creates a container in the
 * current direction, takes its header from the subclass, and adds the slot 3 item on top and the
 * slot 8 item below. shouldAttach sends the top item to onTopButton. For the bottom item, it
 * resets the controller stack when this scene is current and closes the scene otherwise.
 */
package app.scene3;

import app.game.screen.GameScreen;
import app.util.IntList;
import app.ui.text.TextLabel;
import game.level.GameSession;
import app.scene2.Container;
import app.scene2.ListMenu;
import app.scene2.SceneArgs;
import app.scene.LayoutNode;

public abstract class ListScene2 extends BaseScene {
    private static final IntList ITEM_ORDER = new IntList(
            new int[]{508, 3, 508, 8});
    private int listDirection;
    private LayoutNode topItem;
    private LayoutNode bottomItem;

    public ListScene2(GameEngine game, int layout, int slot, SceneArgs u) {
        super(game, layout, slot, u);
        setListDirection(game.getConfig().getInt("listDirectionDefault"));
        rebuildLabels();
        setLayer(0, ITEM_ORDER);
    }

    /**
     * For example, ("Title", "Extra") gives "Title\nExtra", and a null s2 returns s1 unchanged.
     */
    protected static String joinLines(String s1, String s2) {
        if (s2 != null) {
            return s1 + '\n' + s2;
        }
        return s1;
    }

    protected abstract TextLabel createHeader();

    /**
     * The extra line is appended only when the session's active scene is unlocked and the session
     * has a level set.
     */
    protected TextLabel buildTitle(String title) {
        GameScreen view = (GameScreen) getGame();
        GameSession session = view.getLevel();
        if (!session.getActiveScene().isLocked()) {
            if (session.getLevelSet() != null) {
                title = joinLines(title, getStrings().lookupAlt(1818846063));
            }
        }
        return getElementHost().createLabel(title);
    }

    protected abstract void onTopButton();

    /**
     * The direction is read only in createContent, so a change takes effect the next time content
     * is built.
     */
    public void setListDirection(int dir) {
        listDirection = dir;
    }

    @Override
    public ListMenu createContent() {
        ListMenu c = findTarget();
        Container menu = getElementHost().createLayoutForDirection(listDirection);
        TextLabel title = createHeader();
        setHeaderView(title);
        // Both items are kept so that shouldAttach can recognise them by identity.
        topItem = newChild(3);
        menu.addChild(topItem);
        bottomItem = newChild(8);
        menu.addChild(bottomItem);
        // The content is attached before the menu is set as its container.
        attachContent(c);
        c.setContainer(menu);
        return c;
    }

    @Override
    protected boolean shouldAttach(LayoutNode w) {
        boolean result = super.shouldAttach(w);
        if (!result) {
            if (w == topItem) {
                onTopButton();
                result = true;
            } else if (w == bottomItem) {
                // The bottom button unwinds the whole stack when this scene is on top, instead of
                // only closing itself.
                if (getChildController().getCurrentScene() == this) {
                    getChildController().resetStack();
                } else {
                    close();
                }
                result = true;
            }
        }
        return result;
    }
}
