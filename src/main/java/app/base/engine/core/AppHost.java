package app.base.engine.core;

import app.engine.core.AppCore;
import app.scene2.BaseElement;

/**
 * Hosts the screens of an app core, which keeps them on its scene stack. Screens build their
 * scenes with the app's UI factory, the root element.
 */
public abstract class AppHost {

    private final AppCore core;

    protected AppHost(AppCore core) {
        this.core = core;
    }

    public final AppCore getCore() {
        return core;
    }

    public final BaseElement getRootElement() {
        return core.getPlatform().getUiFactory();
    }

    /**
     * Closes the screen on top: the core goes on with its first screen (1901).
     */
    public final void close() {
        core.requestRestart();
    }
}
