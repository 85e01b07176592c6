package app.gfx.frame;

import app.core.Copyable;
import app.render.frame.FrameTexture;

/**
 * Where a 3D renderer sends its image quads while one is set on it (Renderer3D.setPipeline), in
 * place of drawing each quad through its own nodes: a quad buffer collects them into one batch.
 */
public interface DrawPipeline extends Copyable {
	/**
	 * Adds the source rectangle (srcX, srcY, srcWidth, srcHeight) of image tx as a quad at (left, top,
	 * width, height), turned by rot quarter turns about the pivot (mx, my); indices, when given,
	 * is the pre-encoded colour of its vertices.
	 */
	void addImage(FrameTexture tx, float srcX, float srcY, float srcWidth, float srcHeight, int rot, float left,
			float top, float width, float height, float mx, float my, byte[] indices);
}
