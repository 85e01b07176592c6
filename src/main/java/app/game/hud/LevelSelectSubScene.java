/*
 * Main-menu scene whose play button leads to scene 543, passing through scene 550 first when the
 * current segment has no visible level yet. The menu also gains one extra bar entry.
 */
package app.game.hud;

import app.engine.core.Intent;
import app.engine.core.IntentTarget;
import app.entity.GameProgress;
import app.game.screen.GameState;
import app.scene.LayoutNode;
import app.scene.NodeContainer;
import app.scene2.BaseElement;
import app.scene2.ListMenu;
import app.scene2.SceneArgs;
import app.scene2.SceneLinks;
import app.scene2.SelectableElement;
import app.scene3.SessionEngine;
import app.scene3.MainScene;
import app.text.layout.TextRenderer;
import app.text.spec.IconSpec;

public class LevelSelectSubScene extends MainScene {
    public LevelSelectSubScene(SessionEngine host, int width, int height, SceneArgs args) {
        super(host, width, height, args, false);
        // The play button reads the current level, so the game starts once the menu is attached.
        setStartGameOnAttach(true);
        setOverlay(512, 2);
        resetBackground();
    }

    /**
     * Binds the play button according to progress. A lastVisibleIndex of -1 means no level is
     * visible, so the button opens 550 with an intent for 543 in its arguments instead of opening
     * 543 directly.
     */
    @Override
    protected void addPlayButton(NodeContainer list, TextRenderer renderer2) {
        GameState state = (GameState) getGame().getState();
        GameProgress level = (GameProgress) state.getLevel();
        BaseElement base = getSceneHost();
        int id = 1886151033;
        IconSpec icon = base.createTextureView(id);
        SelectableElement shop = createButton(1, icon, renderer2);
        if (level.getCurrentSegment().lastVisibleIndex() != -1) {
            SceneLinks.bind(shop.getControl(), 2, 543, 0);
        } else {
            Intent starting = new Intent(1, new IntentTarget(543));
            SceneLinks.bindWithArgs(shop.getControl(), 2, 550, 0, new SceneArgs().put(starting));
        }
        list.addChild(shop);
    }

    /**
     * Appends layout 510 to the base menu, sets flag 0x400000 and bounds the content layout's
     * height by the menu container.
     */
    @Override
    protected LayoutNode buildRoot() {
        ListMenu menu = (ListMenu) super.buildRoot();
        BaseElement base = getSceneHost();
        int id = 510;
        int slot = 2;
        LayoutNode bar = (LayoutNode) base.createLayout(id, slot);
        menu.addEntry(bar);
        menu.applyFlags(0, 0x400000);
        menu.getContentLayout().setMaxHeight(menu.getContainer());
        return menu;
    }
}
