package app.base.engine.core;

/**
 * A screen an ad rule needs: its id and priority, where -2 stands for any.
 */
public class Requirement {

    private final int type;
    private final int priority;

    public Requirement(int type, int priority) {
        this.type = type;
        this.priority = priority;
    }

    public final boolean matches(int type, int priority) {
        return (this.type == type || this.type == -2 || type == -2)
                && (this.priority == priority || this.priority == -2 || priority == -2);
    }
}
