package app.engine.core;

import app.base.engine.core.ScreenConfig;
import app.scene2.SceneArgs;

/**
 * The configuration of a screen that shows the scene of the given id.
 */
public class ScreenInfo extends ScreenConfig {

    public ScreenInfo(int id) {
        super(id);
    }

    public ScreenInfo(int id, int flags, SceneArgs sceneArgs) {
        super(id, flags, sceneArgs);
    }
}
