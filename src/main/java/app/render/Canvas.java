/*
 * A RenderContext that concrete canvases extend by implementing these five abstract drawing
 * operations.
 */
package app.render;

import app.scroll.RenderContext;

/**
 * A 2D drawing target: colour, clip, lines, rectangles.
 */
public abstract class Canvas extends RenderContext {
	/**
	 * The colour is one packed ARGB int, alpha in the top byte.
	 */
	public abstract void setColor(int argb);
	/**
	 * Rectangles are a corner x, y plus width and height.
	 */
	public abstract void setClip(float x, float y, float w, float h);
	public abstract void drawLine(float x1, float y1, float x2, float y2);
	public abstract void drawRect(float x, float y, float w, float h);
	public abstract void fillRect(float x, float y, float w, float h);
}
