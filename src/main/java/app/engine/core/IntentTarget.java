package app.engine.core;

/**
 * The scene an intent leads to, by id.
 */
public class IntentTarget {

    private final int sceneId;

    public IntentTarget(int sceneId) {
        this.sceneId = sceneId;
    }

    public final int getSceneId() {
        return sceneId;
    }
}
