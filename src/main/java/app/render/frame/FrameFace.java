package app.render.frame;

import app.scroll.RenderContext;

/**
 * The glyph image of a bitmap face, as metrics that hold a texture; release frees the texture.
 * A face draws its glyph cells into it through the context it opens.
 */
public abstract class FrameFace extends Image {
	protected FrameFace(SceneGraphNode loader, int flags) {
		super(loader, flags);
	}

	/** A context drawing into this image. */
	public final RenderContext openContext() {
		return createContext();
	}
}
