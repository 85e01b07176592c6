package engine.scroll;

import app.scroll.RenderTarget;

/**
 * Told when a drawing surface is shown, hidden or resized. As a RenderTarget it is what the
 * surface's frames are drawn for: the renderer binds its display to it each frame.
 */
public interface SurfaceListener extends RenderTarget {
	public void onShown();
	public void onHidden();
	public void onResize(int width, int height);
}
