/*
 * Builds the scene's list menu: a header texture view, then menu entries pushed onto the scene's
 * default layout in a fixed order. Several entries appear only when the matching setting in the
 * game's property bag is on. Each entry is a scene node created on the layout root and pushed
 * through AbstractScene. The stereo 3D and support entries also get a text reference or text
 * array. Last, the menu panel is attached to the scene content and to the layout root, then
 * returned.
 */
package app.scene3;

import app.engine.core.AppBase;
import app.engine.core.AppCore;
import app.text.StringUtil;
import app.game.screen.GameScreen;
import app.game.screen.GameState;
import app.scene.LayoutNode;
import app.scene2.AbstractScene;
import app.scene2.BaseElement;
import app.scene2.Container;
import app.scene2.ListMenu;
import app.scene2.SceneArgs;
import app.strings.StringTable;
import game.level.GameSession;
import property.bag.PropertyBag;

public class SceneHelpMenu extends BaseScene {

    public SceneHelpMenu(GameEngine engine, int screenWidth, int screenHeight, SceneArgs params) {
        super(engine, screenWidth, screenHeight, params);
        setName("SceneHelpMenu");
    }

    @Override
    public ListMenu createContent() {
        AppBase env = getSceneEnv();
        AppCore host = (GameScreen) getGame();
        PropertyBag props = host.getSettings();
        BaseElement stage = getSceneHost();

        // Create menu panel and container
        ListMenu menuPanel = findTarget();
        Container root = getSceneHost().createDefaultLayout();

        // Header
        setHeaderView(stage.createTextureView(1751477360));

        // Conditionally add tutorial option
        if (props.getBoolean("TUTORIAL_ENABLED")) {
            GameState state = (GameState) host.getGameState();
            GameSession session = state.getLevel();
            // The tutorial entry is offered only when there is no level session or the session has
            // no active scene.
            if (session == null || session.getActiveScene() == null) {
                AbstractScene.pushScene(root.createSceneNode(1953854575, this).getScene(), 2, 562, 0);
            }
        }

        AbstractScene.pushScene(root.createSceneNode(1751476335, this).getScene(), 2, 550, 0);

        // Stereo 3D / VR options
        boolean stereoActive = env.isStereo3DActive();
        // Skipped while stereo 3D is already active, even when the setting enables it.
        if (props.getBoolean("STEREO_3D_ENABLED") && !stereoActive) {
            AbstractScene.pushSceneWith(root.createSceneNode(1633842036, this).getScene(), 2, 548, 0,
                    TitledTextScene.createTextRef(1633842036, 2002858852));
        }

        if (props.getBoolean("VR_ENABLED") && !stereoActive && env.getDialogs() != null) {
            throw null;
        }

        // Support screen option
        if (props.getBoolean("SUPPORT_SCREEN_ENABLED")) {
            StringTable strings = getSceneStage();
            String supportId = strings.getString(1937076288);
            // The support entry is added only when the id lookup doesn't return the "#ERR#"
            // marker; the id is then formatted into the message text shown with the entry.
            if (!supportId.equals("#ERR#")) {
                String supportMessage = strings.getString(1937076336);
                supportMessage = StringUtil.formatOne(supportMessage, supportId);
                AbstractScene.pushSceneWith(root.createSceneNode(1751479157, this).getScene(), 2, 548, 0,
                        TitledTextScene.createTextArray(strings.getString(1751479157), supportMessage));
            }
        }

        AbstractScene.pushScene(root.createSceneNode(1633841013, this).getScene(), 2, 545, 0);

        // Finalize layout
        attachContent(menuPanel);
        menuPanel.attachTo(root);
        return menuPanel;
    }
}
