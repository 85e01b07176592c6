package app.render.paint;

import app.render.geom.Bounds;

/**
 * A paint with a clip rectangle. A new paint clips nothing.
 */
public class Paint extends PaintBase {
	public float minX = -Float.MAX_VALUE;
	public float minY = -Float.MAX_VALUE;
	public float maxX = Float.MAX_VALUE;
	public float maxY = Float.MAX_VALUE;

	public void copyFrom(Paint p) {
		kind = p.kind;
		color = p.color;
		minX = p.minX;
		minY = p.minY;
		maxX = p.maxX;
		maxY = p.maxY;
	}

	/** Narrows the clip to its overlap with bounds; false when nothing is left. */
	public boolean intersect(Bounds b) {
		minX = Math.max(minX, b.minX);
		minY = Math.max(minY, b.minY);
		maxX = Math.min(maxX, b.maxX);
		maxY = Math.min(maxY, b.maxY);
		return minX < maxX && minY < maxY;
	}
}
