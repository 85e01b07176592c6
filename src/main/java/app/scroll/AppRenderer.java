package app.scroll;

import app.engine.core.AppBase;
import app.touch.gesture.InputManager;
import engine.scroll.DisplaySurface;
import engine.scroll.SurfaceListener;
import property.bag.PropertyBag;

/**
 * Base of the app's renderers. The state holds the renderer's settings and capabilities (such as
 * "stereo3DType"); the frame is the surface that prepareFrame made and that frames are drawn onto.
 */
public abstract class AppRenderer {
	protected final AppBase app;
	protected final PropertyBag state = new PropertyBag(32);
	private DisplaySurface frame;

	protected AppRenderer(AppBase app) {
		this.app = app;
	}

	public final AppBase getContext() {
		return app;
	}

	public final PropertyBag getConfig() {
		return state;
	}

	public final PropertyBag getDrawState() {
		return state;
	}

	/** The surface made by the last prepareFrame, or null before it. */
	public final DisplaySurface getFrame() {
		return frame;
	}

	/**
	 * Makes the surface that frames of host are drawn onto, with input from input. A surface made
	 * earlier is disposed first.
	 */
	public void prepareFrame(AppBase host, InputManager input, int flags) {
		if (frame != null) frame.dispose();
		frame = createSurface(host, input, flags);
	}

	protected abstract DisplaySurface createSurface(SurfaceListener listener, InputManager input, int flags);

	/** Drops the surface; getFrame returns null afterwards. */
	protected void disposeFrame() {
		if (frame != null) {
			frame.dispose();
			frame = null;
		}
	}

	/** Draws one frame of the app onto target, the drawing object of surface (a Canvas for views). */
	public abstract void renderFrame(DisplaySurface surface, Object target, SurfaceListener listener);

	/** Stops drawing until the next frame starts the renderer again. */
	public abstract void onStop();

	/** Releases what was made for the scene shown so far. */
	public abstract void reset();
}
