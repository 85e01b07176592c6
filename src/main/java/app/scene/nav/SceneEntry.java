package app.scene.nav;

import game.level.AbstractRecord;
import property.bag.PropertyBag;
import property.bag.PropertyHolder;

/**
 * A saved game entry: the target it resumes (null for one of this device), its name, the state
 * it resumes and its properties (LOCAL marks an entry saved on this device).
 */
public class SceneEntry implements PropertyHolder {

    private final Object target;
    private final String name;
    private final PropertyBag bag = new PropertyBag(4);
    private AbstractRecord state;

    public SceneEntry(Object target, String name) {
        this.target = target;
        this.name = name;
    }

    public final Object getTarget() {
        return target;
    }

    public final String getName() {
        return name;
    }

    public PropertyBag getBag() {
        return bag;
    }

    public final AbstractRecord getState() {
        return state;
    }

    public final void setState(AbstractRecord state) {
        this.state = state;
    }

    public final boolean isLocal() {
        return Boolean.TRUE.equals(bag.getRaw("LOCAL"));
    }
}
