package app.scroll;

import app.engine.core.AppBase;
import app.render.frame.Frame;
import app.touch.gesture.InputManager;
import engine.scroll.DisplaySurface;
import engine.scroll.SurfaceListener;
import property.bag.PropertyBag;

/**
 * Base of the app's renderers: an OptionBase whose frame is the surface that prepareFrame made
 * for the host and that frames are drawn onto. The state holds the renderer's settings and
 * capabilities (such as "stereo3DType").
 */
public abstract class AppRenderer extends OptionBase {

	protected AppRenderer(AppBase app, AppContainer parent) {
		super(app, parent);
	}

	public final PropertyBag getConfig() {
		return state;
	}

	/** A surface made by an earlier prepareFrame is disposed first. */
	@Override
	public void prepareFrame(RenderTarget host, InputManager input, int flags) {
		if (frame != null) frame.dispose();
		super.prepareFrame(host, input, flags);
	}

	/** The frame is the surface that frames of the host, a surface listener, are drawn onto. */
	@Override
	protected Frame createFrame(RenderTarget host, InputManager input, int flags) {
		return createSurface((SurfaceListener) host, input, flags);
	}

	/** Makes the surface that frames of listener are drawn onto, with input from input. */
	protected abstract DisplaySurface createSurface(SurfaceListener listener, InputManager input, int flags);

	/** Releases what was made for the scene shown so far. */
	public abstract void reset();
}
