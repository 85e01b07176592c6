package app.engine.core;

import app.scene2.SceneArgs;

/**
 * A request to show a scene: its type and sub id, action flags, a mode and the parameters for
 * the new scene. The empty request (type -1) keeps the current layout. A request made from
 * action flags and parameters is of kind 1906, the screen that shows the scene they name.
 */
public class SceneRequest {
    private final int typeId;
    private final int subId;
    private int flags;
    private int mode;
    private final SceneParams params;

    public SceneRequest() {
        this(-1, -1);
    }

    public SceneRequest(int typeId, int subId) {
        this(typeId, subId, new SceneParams(-1));
    }

    public SceneRequest(int flags, SceneParams params) {
        this(1906, 0, params);
        this.flags = flags;
    }

    public SceneRequest(int typeId, int subId, SceneArgs args) {
        this(typeId, subId, new SceneParams(-1, -1, args));
    }

    private SceneRequest(int typeId, int subId, SceneParams params) {
        this.typeId = typeId;
        this.subId = subId;
        this.params = params;
    }

    public SceneRequest copy() {
        SceneRequest copy = new SceneRequest(typeId, subId, params);
        copy.flags = flags;
        copy.mode = mode;
        return copy;
    }

    public int getTypeId() {
        return typeId;
    }

    public int getSubId() {
        return subId;
    }

    public int getFlags() {
        return flags;
    }

    public void addFlags(int flags) {
        this.flags |= flags;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public SceneParams getParams() {
        return params;
    }
}
