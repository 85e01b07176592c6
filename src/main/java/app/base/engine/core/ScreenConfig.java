package app.base.engine.core;

import app.scene2.SceneArgs;

/**
 * What a screen is opened with: the id of the scene it shows, its flags and the scene's arguments.
 */
public class ScreenConfig {

    private final int id;
    private final int flags;
    private final SceneArgs sceneArgs;

    public ScreenConfig(int id) {
        this(id, 0, new SceneArgs());
    }

    public ScreenConfig(int id, int flags, SceneArgs sceneArgs) {
        this.id = id;
        this.flags = flags;
        this.sceneArgs = sceneArgs;
    }

    public final int getId() {
        return id;
    }

    public final int getFlags() {
        return flags;
    }

    public final SceneArgs getSceneArgs() {
        return sceneArgs;
    }
}
