package app.render.bounds;

/**
 * A point that hit tests measure distances from.
 */
public class Probe {
	public float x, y, z;

	public Probe(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
