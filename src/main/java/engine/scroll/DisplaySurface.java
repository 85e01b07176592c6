package engine.scroll;

import app.scroll.AppRenderer;

/**
 * A surface the renderer draws frames onto, with up to two layers (such as views).
 */
public abstract class DisplaySurface {
	private final AppRenderer renderer;
	private int flags;

	protected DisplaySurface(AppRenderer renderer) {
		this.renderer = renderer;
	}

	public final AppRenderer getAppRenderer() {
		return renderer;
	}

	public final void addFlags(int flags) {
		this.flags |= flags;
	}

	public final boolean hasFlag(int flags) {
		return (this.flags & flags) == flags;
	}

	/** The stereo 3D type of the renderer the surface shows (0 for none). */
	public final int getType() {
		return renderer.getDrawState().getInt("stereo3DType");
	}

	/** The layer at level, or null. */
	public abstract Object getLayer(int level);

	/** Shows what was drawn since the last present. */
	public abstract void present();

	public abstract void dispose();
}
