package app.scroll;

import app.engine.core.AppBase;
import app.component.ContainerBase;
import app.base.Lifecycle;

/**
 * Holds the OptionBase that renders it. OptionBase.attachParent registers itself here through
 * setRenderer.
 */
public abstract class AppContainer extends ContainerBase implements Lifecycle {
    protected OptionBase renderer;

    /** Not getRenderer: scenes and scene graphs below answer that with their own renderer. */
    public final OptionBase getRenderOption() {
        return this.renderer;
    }

    protected void setRenderer(OptionBase listener) {
        this.renderer = listener;
    }

    public AppContainer(AppBase host) {
        super(host, null);
    }
}
