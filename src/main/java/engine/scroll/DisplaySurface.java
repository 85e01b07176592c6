package engine.scroll;

import app.entity2.EntityBase;
import app.render.frame.Frame;
import app.scroll.AppRenderer;

/**
 * A surface the renderer draws frames onto, with up to two layers (such as views): the frame of
 * its renderer (OptionBase.getFrame), which the draw context takes as its input each frame.
 */
public abstract class DisplaySurface extends Frame {
	private final AppRenderer renderer;

	protected DisplaySurface(AppRenderer renderer) {
		super((EntityBase) null);
		this.renderer = renderer;
	}

	public final AppRenderer getAppRenderer() {
		return renderer;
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
