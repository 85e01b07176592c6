package app.render.bounds;

/**
 * A probe that looks along a direction from its point, for picking along a view ray.
 */
public class ProbeRay extends Probe {
	public float dx, dy, dz;

	public ProbeRay(float x, float y, float z, float dx, float dy, float dz) {
		super(x, y, z);
		this.dx = dx;
		this.dy = dy;
		this.dz = dz;
	}
}
