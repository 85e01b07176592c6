package app.util;

import app.view.DrawParams;

/**
 * A ray: an origin and a direction, and the pick it collects (the nearest hit reported).
 */
public class Ray extends DrawParams {
	public float x, y, z;
	public float dx, dy, dz;
}
