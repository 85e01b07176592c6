package app.render.frame;

import app.core.engine.scroll.frame.Metrics;

/**
 * The glyph image of a bitmap face, as metrics that hold a texture; release frees the texture.
 */
public abstract class FrameFace extends Metrics {
	public abstract void release();
}
