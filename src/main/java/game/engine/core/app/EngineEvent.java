package game.engine.core.app;

import app.scene.LayoutNode;
import app.scene2.AbstractScene;

/**
 * The context an ad component is opened and attached in: the scene that shows it and the node
 * that scenes it starts are opened into.
 */
public class EngineEvent {

    private final AbstractScene scene;
    private final LayoutNode target;

    public EngineEvent(AbstractScene scene, LayoutNode target) {
        this.scene = scene;
        this.target = target;
    }

    public final AbstractScene getScene() {
        return scene;
    }

    /**
     * Opens the given scene into this context's target node.
     */
    public void attachScene(AbstractScene child) {
        child.open(target, 0);
    }
}
