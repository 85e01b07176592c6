package app.engine.core;

/**
 * The group a scene belongs to: scenes of one group share an id and a state.
 */
public class SceneGroup {
    private final int id;
    private int state;

    public SceneGroup(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public SceneGroup copy() {
        SceneGroup copy = new SceneGroup(id);
        copy.state = state;
        return copy;
    }
}
