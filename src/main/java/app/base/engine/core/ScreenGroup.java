package app.base.engine.core;

import app.engine.core.SceneParams;
import app.engine.core.SceneRequest;

/**
 * A request to switch screens on the core's scene stack: the action flags (4 returns to the
 * screen of the configuration's id) and the configuration of the screen to open.
 */
public class ScreenGroup extends SceneRequest {

    public ScreenGroup(int action, ScreenConfig config) {
        super(action, config instanceof SceneParams ? (SceneParams) config
                : new SceneParams(config.getId(), config.getFlags(), config.getSceneArgs()));
    }
}
