package app.engine.core;

import app.base.engine.core.AppHost;

/**
 * Makes the scenes of an app core's stack, its screens, from their kinds: 1906 a screen that
 * shows the scene its parameters name, 1901 the first screen and 1900 the closing screen.
 * Subclasses make each kind.
 */
public abstract class ScreenFactory extends AppHost {

    public ScreenFactory(AppCore core) {
        super(core);
    }

    /**
     * The scene of the given kind and sub id for the parameters, as createScreen makes it.
     */
    public final Scene create(int typeId, int subId, SceneParams params) {
        return (Scene) createScreen(typeId, subId, params);
    }

    /**
     * The screen of the given kind, or null for a kind this factory does not make.
     */
    protected Object createScreen(int state, int id, Object arg) {
        return null;
    }
}
