/*
 * Builds a GlViewRenderer as given; the constructor does not run initialize, so the view gets its
 * listener only once initialize is called.
 */
package app.framework.android.display.gl.impl.view;

import app.render.gl.GlRenderSystem;
import app.view.surface.GameSurfaceView;
import engine.scroll.SurfaceListener;

public class GlViewRendererFactory {
	public static GlViewRenderer create(GlRenderSystem system, SurfaceListener listener, int clearFlags, GameSurfaceView view) {
		return new GlViewRenderer(system, listener, clearFlags, view);
	}
}
