package app.engine.core;

/**
 * A command of a scene's button: the action (1 opens the scene of its data on top, 4 returns to
 * it) and the data that names the scene.
 */
public class Command {

    private final int action;
    private final CommandData data;

    public Command(int action, CommandData data) {
        this.action = action;
        this.data = data;
    }

    public final int getAction() {
        return action;
    }

    public final CommandData getData() {
        return data;
    }
}
