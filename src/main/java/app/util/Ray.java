package app.util;

/**
 * A ray: an origin and a direction.
 */
public class Ray {
	public float x, y, z;
	public float dx, dy, dz;
}
