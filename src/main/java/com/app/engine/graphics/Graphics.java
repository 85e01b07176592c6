package com.app.engine.graphics;

import app.morph.RenderPass;
import app.render.frame.FrameFace;
import app.render.frame.Image;
import app.render.frame.RendererBase;
import app.render.frame.SceneGraphNode;
import app.render.transform.MatrixStack;
import app.render.transform.Transform;
import app.scroll.AppRenderer;
import app.scroll.Stereo;
import app.touch.gesture.render.RenderState;

/**
 * The drawing context of a renderer: a viewport, a current colour, a draw mode and a matrix
 * stack for the model transform, with rect, border and image primitives that subclasses draw.
 * Nodes take it as the render pass they are drawn in, whose transform is the model transform.
 */
public abstract class Graphics extends RenderPass {
	protected final AppRenderer context;
	/** The kind of context given at construction, such as 1 for a 3D one. */
	protected final int type;
	protected RenderState viewport = new RenderState();
	/** The current ARGB colour. */
	protected int color = 0xFFFFFFFF;
	private int mode;
	private MatrixStack matrixStack;

	protected Graphics(AppRenderer context, int type) {
		super(null);
		this.context = context;
		this.type = type;
	}

	/** The scene graph of the renderer: it makes and keeps the textures drawn here. */
	public final SceneGraphNode getTextures() {
		return ((RendererBase) context).getRootNode();
	}

	public static boolean isStereoType(int stereo3DType) {
		return Stereo.isStereoType(stereo3DType);
	}

	public abstract void drawBorder(float x, float y, float w, float h);

	public abstract void drawPrimaryRect(float x, float y, float w, float h);

	public abstract void drawSecondaryRect(float x, float y, float w, float h);

	public abstract void drawImage(Image image, float x, float y, float w, float h, int anchor, float dstX, float dstY,
			float pivotX, float pivotY);

	public abstract void drawImageRegion(Image image, float x, float y, float w, float h, int anchor, float dstX,
			float dstY, float dstW, float dstH, float pivotX, float pivotY);

	/** A new image in the given colour format, for a loader to fill. */
	public abstract Image createImage(int colorFormat);

	protected MatrixStack createMatrixStack() {
		return new MatrixStack(8);
	}

	/** The model transform stack, made on first use. */
	public final MatrixStack getMatrixStack() {
		if (matrixStack == null) {
			matrixStack = createMatrixStack();
		}
		return matrixStack;
	}

	/** The transform at the top of the model transform stack. */
	public final Transform getModelTransform() {
		return getMatrixStack().getCurrent();
	}

	@Override
	public Transform getTransformStack() {
		return getModelTransform();
	}

	/** Drops what was made for drawing; it is made again when next needed. */
	protected void releaseBuffers() {
		matrixStack = null;
	}

	public final RenderState getViewport() {
		return viewport;
	}

	public final int getViewWidth() {
		return viewport.width;
	}

	public final int getViewHeight() {
		return viewport.height;
	}

	protected void onResize(int x, int y, int width, int height) {
		viewport.setBounds(x, y, width, height);
	}

	/** Lays the context out again at its current size, after the stereo settings changed. */
	public void updateStereo() {
		onResize(viewport.x, viewport.y, viewport.width, viewport.height);
	}

	/** Sets the current ARGB colour. */
	public void setLayer(int argb) {
		color = argb;
	}

	@Override
	public void setAttr(int argb) {
		setLayer(argb);
	}

	/** Glyph sheets are images: a glyph is an image region. */
	@Override
	public void drawGlyphScaled(FrameFace face, float x, float y, float w, float h, int anchor, float dstX, float dstY,
			float dstW, float dstH, float pivotX, float pivotY) {
		drawImageRegion(face, x, y, w, h, anchor, dstX, dstY, dstW, dstH, pivotX, pivotY);
	}

	/** Fills the viewport with argb, which stays the current colour. */
	@Override
	public void fill(int argb) {
		setLayer(argb);
		drawPrimaryRect(viewport.x, viewport.y, viewport.width, viewport.height);
	}

	/** Sets the current colour from an RGB value and an alpha of 0 to 255. */
	public void setColor(int rgb, int alpha) {
		setLayer(alpha << 24 | rgb & 0xFFFFFF);
	}

	public final int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		applyMode(mode, -1);
	}

	/** Replaces the bits of the mode that mask selects. */
	protected final void applyMode(int value, int mask) {
		mode = mode & ~mask | value & mask;
	}

	/** Turns on feature bits, kept with the context's flags. */
	public void enableFeature(int bits) {
		setFlag(bits);
	}
}
