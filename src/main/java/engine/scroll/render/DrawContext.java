package engine.scroll.render;

import app.render.Canvas;
import app.render.frame.Frame;
import app.render.frame.FrameFace;
import app.render.frame.Image;
import app.render.frame.RendererBase;
import app.touch.gesture.render.RenderState;
import engine.scroll.DisplaySurface;

/**
 * A canvas bound, between begin and end, to one surface. The state holds the surface rectangle,
 * the view fields the viewport inside it, and the clip is kept relative to the surface. A frame
 * the renderer draws begins it with the surface as input and ends it on flush.
 */
public abstract class DrawContext extends Canvas {
	protected final RendererBase renderer;
	private final RenderState state = new RenderState();
	private DisplaySurface surface;
	public float viewX;
	public float viewY;
	public int viewWidth;
	public int viewHeight;
	protected float clipX, clipY, clipW, clipH;

	protected DrawContext(RendererBase renderer) {
		this.renderer = renderer;
	}

	/** The renderer the context draws for; its root node makes the images drawn into. */
	public final RendererBase getRenderer() {
		return renderer;
	}

	public final RenderState getState() {
		return state;
	}

	public final DisplaySurface getSurface() {
		return surface;
	}

	public void begin(DisplaySurface surface, Object target) {
		this.surface = surface;
		state.setBounds(0, 0, 0, 0);
	}

	public void end() {
		surface = null;
	}

	@Override
	public void setInput(Frame frame, Object target) {
		super.setInput(frame, target);
		begin((DisplaySurface) frame, target);
	}

	@Override
	public void flush() {
		end();
		super.flush();
	}

	/** Sets the viewport; the first one after begin also sets the surface size. */
	public void setViewport(int x, int y, int w, int h) {
		if (state.width == 0 && state.height == 0) state.setBounds(0, 0, x + w, y + h);
		viewX = x;
		viewY = y;
		viewWidth = w;
		viewHeight = h;
	}

	/** The colour of the next draws, kept by the render context (getColor) with blend mode 0. */
	@Override
	public void setColor(int argb) {
		setColor(argb, 0);
	}

	@Override
	public void setClip(float x, float y, float w, float h) {
		clipX = x;
		clipY = y;
		clipW = w;
		clipH = h;
	}

	/** Clears the viewport to color when bit 1 of mask is set. */
	public abstract void clear(int color, int mask);

	@Override
	public void clearTarget(int color, int mask) {
		clear(color, mask);
	}

	/** Fills the viewport with argb, which stays the current colour. */
	@Override
	public void fill(int argb) {
		setColor(argb);
		fillRect(viewX, viewY, viewWidth, viewHeight);
	}

	@Override
	public void setAttr(int argb) {
		setColor(argb);
	}

	/** A glyph is drawn as the cell of its sheet. */
	@Override
	public void drawGlyph(FrameFace face, float x, float y, float w, float h, int anchor, float dstX, float dstY, float pivotX, float pivotY) {
		drawImage(face, x, y, w, h, anchor, dstX, dstY, pivotX, pivotY);
	}

	public abstract void drawImage(Image image, float x, float y, float w, float h, int anchor, float dstX, float dstY, float pivotX, float pivotY);
}
