package app.render.frame;

/**
 * The glyph image of a bitmap face, as metrics that hold a texture; release frees the texture.
 */
public abstract class FrameFace extends Image {
	protected FrameFace(SceneGraphNode loader) {
		super(loader, 0);
	}
}
