/*
 * Scene helpers: building the options or audio controls of a menu, mapping setting codes to fixed
 * ids, adding an empty child scene and showing or hiding a popup scene.
 */
package app.game.screen;

import app.engine.core.Screen;
import app.scene.LayoutNode;
import app.scene.NodeContainer;
import app.scene2.AbstractScene;
import app.scene2.BaseElement;
import app.scene2.SceneArgs;
import app.scene3.BaseScene;
import app.scene3.GameEngine;
import app.text.layout.TextRenderer;
import property.bag.PropertyBag;

public abstract class ScreenHelper extends BaseScene{

    protected ScreenHelper(GameEngine engine, int width, int height, SceneArgs args){
        super(engine, width, height, args);
    }

    /**
     * With OPTIONS_SCREEN_ENABLED, true in GameScreen's defaults, one textured child 31 is added
     * and scene 551 is pushed on its controller. Otherwise nothing is added when audio is
     * disabled; a single audio control adds child 46 on overlay 536 and 19 elsewhere, and split
     * controls add child 20, then 21.
     */
    public static void addOptionsScreen(AbstractScene scene, NodeContainer container, TextRenderer textRenderer){
        BaseElement element = scene.getSceneHost();
        PropertyBag settings = element.getApp().getCore().getSettings();
        LayoutNode node;
        if (settings.getBoolean("OPTIONS_SCREEN_ENABLED")) {
            node = scene.newChildWithArgs(31, element.createTextureView(1869640809), textRenderer);
            AbstractScene.pushScene(node.peekController(), 2, 551, 0);
        } else {
            if (!settings.getBoolean("AUDIO_ENABLED")) {
                return;
            }
            int childId = 21;
            if (settings.getBoolean("AUDIO_CONTROL_SINGLE")) {
                childId = scene.getOverlayId() == 536 ? 46 : 19;
            } else {
                container.addChild(scene.newChild(20));
            }
            node = scene.newChild(childId);
        }
        container.addChild(node);
    }

    /**
     * Fixed lookup; any code not listed returns the default in the last branch.
     */
    public static int mapSetting(int setting){
        int result;
        switch(setting) {
            case -2147483645:
                result = 1803121512;
            break;
            case 8:
                result = 1803117171;
            break;
            case 32:
                result = 1803121520;
            break;
            case 65536:
                result = 1684632181;
            break;
            case 65537:
                result = 1684632164;
            break;
            case 65538:
                result = 1684632172;
            break;
            case 65539:
                result = 1684632178;
            break;
            case 65540:
                result = 1651864673;
            break;
            case 65542:
                result = 1651864696;
            break;
            case 65543:
                result = 1651864697;
            break;
            case 65544:
                result = 1651864698;
            break;
            case 65546:
                result = 1651864674;
            break;
            case 65547:
                result = 1651864675;
            break;
            case 65548:
                result = 1651862577;
            break;
            case 65549:
                result = 1651864113;
            break;
            case 65550:
                result = 1651862578;
            break;
            case 65551:
                result = 1651864114;
            break;
            default:
                result = 589505315;

        }
        return result;
    }

    /**
     * Adds a child scene of type 517 with empty args and returns it.
     */
    public static AbstractScene addEmptyChild(AbstractScene as){
        SceneArgs sa = new SceneArgs();
        return as.addChildScene(517, 0, sa);
    }

    /**
     * node must be an AbstractScene. Opening uses the core scene layout and happens only when the
     * popup is not active; hiding calls resumeOrPause only when it is not idle, so repeating the
     * same request changes nothing.
     */
    public static void setPopupVisible(AbstractScene as, LayoutNode node, boolean enable) {

        LayoutNode cc = as.getSceneEnv().getCore().getSceneLayout();
        AbstractScene popup = (AbstractScene)node;
        if(enable){
            if(!popup.isActiveState()) popup.openWith(cc, 0xfffffffd);
        } else {
            if(!popup.isIdle()) popup.resumeOrPause();
        }
    }
}
