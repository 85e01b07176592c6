package app.engine.core;

/**
 * An action a scene hands on to be run later, such as opening its target scene once the current
 * scene has closed; the action is 1 to open the target on top, 4 to return to it.
 */
public class Intent extends Command {

    private final IntentTarget target;

    public Intent(int action, IntentTarget target) {
        super(action, new CommandData(target.getSceneId()));
        this.target = target;
    }

    public final IntentTarget getTarget() {
        return target;
    }
}
