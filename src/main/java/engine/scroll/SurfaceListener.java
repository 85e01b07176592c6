package engine.scroll;

/**
 * Told when a drawing surface is shown, hidden or resized.
 */
public interface SurfaceListener {
	public void onShown();
	public void onHidden();
	public void onResize(int width, int height);
}
