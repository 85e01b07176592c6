package app.framework.android.display.gl.impl.view;

import app.render.gl.GlRenderSystem;
import app.view.surface.GameSurfaceView;
import app.view.surface.ViewSurface;
import engine.scroll.SurfaceListener;

/**
 * The display surface of a GL render system on a game surface view. initialize hands the view the
 * listener that is told of its size, and the clear flags the system was asked for.
 */
public class GlViewRenderer extends ViewSurface {
	private final SurfaceListener listener;
	private final int clearFlags;
	private final GameSurfaceView view;

	public GlViewRenderer(GlRenderSystem system, SurfaceListener listener, int clearFlags, GameSurfaceView view) {
		super(system, view);
		this.listener = listener;
		this.clearFlags = clearFlags;
		this.view = view;
	}

	public final int getClearFlags() {
		return clearFlags;
	}

	/**
	 * A renderer made before the view exists has nothing to set up.
	 */
	public void initialize() {
		if (view != null)
			view.setListener(listener, true);
	}

	/**
	 * A GL surface locks no canvas: the system renders the frame into its own GL context.
	 */
	@Override
	public void present() {
		getAppRenderer().renderFrame(this, view, listener);
	}
}
