package app.scene3;

import app.scene2.AbstractScene;
import app.scene2.LayoutBox;
import app.scene2.ListMenu;
import app.scene2.MenuModel;
import app.scene2.SceneArgs;
import app.scene.LayoutNode;
import app.scene.NodeContainer;

public class MenuScene extends BaseScene {
    private NodeContainer menu;

    public MenuScene(GameEngine game, int layout, int slot, SceneArgs u) {
        super(game, layout, slot, u);
        setLabel("SceneMenu");
    }

    /**
     * menu must already be set through setMenu. Scenes open into it with offset -5, and any other
     * node is added as a plain child.
     */
    protected void addToMenu(LayoutNode item) {
        if (item instanceof AbstractScene) {
            AbstractScene w = (AbstractScene) item;
            w.setFlags(3, 16384);
            w.openWith((LayoutNode) menu, -5);
        } else {
            menu.addChild(item);
        }
    }

    protected final NodeContainer getMenu() {
        return menu;
    }

    protected void setMenu(NodeContainer cont) {
        menu = cont;
    }

    /** Copies stored values back into the menu's rows; a plain menu keeps none. */
    public void syncControls() {
    }

    /** A column box in the menu's body slot, framing its rows. */
    protected final LayoutBox wrapInFrame(ListMenu menu) {
        LayoutBox frame = new LayoutBox(getSceneHost(), 505, 0);
        menu.setBody(frame);
        return frame;
    }

    /** The settings buttons under a menu's rows: external links and the social clients. */
    protected void addSettingsButtons(NodeContainer container) {
        SettingsMenu.addExternalLinkButtons(this, container);
        SettingsMenu.addSocialButtons(this, container, false);
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        ListMenu c = getListMenu();
        if (c != null) {
            MenuModel model = c.getModel();
            if (model != null) {
                // The model takes the menu that is current at this point, so setMenu has to run
                // before onCreateScene.
                model.setRoot(getMenu());
            }
            c.setFlags(0, 4194304);
        }
    }
}
