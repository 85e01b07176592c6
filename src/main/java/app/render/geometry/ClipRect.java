package app.render.geometry;

/**
 * A clip rectangle in scene units.
 */
public class ClipRect {
	public float left, top, right, bottom;
}
