package app.engine.framework.render;

import app.engine.core.AppCore;
import app.scroll.Viewport;

/**
 * The screen the app core shows on. The screen is kept on while the display runs undimmed.
 */
public abstract class Display extends Viewport {
	private AppCore core;
	private ScrollLayer scrollLayer;
	private boolean suspended;
	private boolean dimmed;

	/** Attaches the core whose scenes are shown; null detaches it. */
	public void attachCore(AppCore core) {
		this.core = core;
	}

	public final AppCore getCore() {
		return core;
	}

	public final ScrollLayer getScrollLayer() {
		return scrollLayer;
	}

	public void setScrollLayer(ScrollLayer layer) {
		scrollLayer = layer;
	}

	/** The screen's rotation angle in radians. */
	public final float getOrientation() {
		return getRotation();
	}

	public abstract float getRotation();

	public abstract void setKeepScreenOn(boolean on);

	public void setDimmed(boolean dimmed) {
		this.dimmed = dimmed;
		if (!suspended) setKeepScreenOn(!dimmed);
	}

	public void suspend() {
		suspended = true;
		setKeepScreenOn(false);
	}

	public void resume() {
		suspended = false;
		setKeepScreenOn(!dimmed);
	}

	public void dispose() {
		attachCore(null);
		suspend();
	}
}
