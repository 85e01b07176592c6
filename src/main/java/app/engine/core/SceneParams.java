package app.engine.core;

import app.scene2.SceneArgs;

/**
 * Parameters of a scene request: the screen configuration of the target scene, whose id is the
 * target's type and whose flags its sub id (-1 when unset), with the arguments for the new scene.
 */
public class SceneParams extends ScreenInfo {

    public SceneParams(int targetId) {
        this(targetId, -1, new SceneArgs());
    }

    public SceneParams(int targetId, int targetSubId, SceneArgs args) {
        super(targetId, targetSubId, args);
    }

    public int getTargetId() {
        return getId();
    }

    public int getTargetSubId() {
        return getFlags();
    }
}
