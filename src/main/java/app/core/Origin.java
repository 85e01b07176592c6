package app.core;

/**
 * The point that depths are measured from; the scene origin unless moved.
 */
public class Origin {
	public float x, y, z;

	public final void set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
