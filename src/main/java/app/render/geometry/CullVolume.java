package app.render.geometry;

/**
 * A volume that nodes are culled against.
 */
public interface CullVolume {
	/**
	 * 0 when the rectangle (in the z = 0 plane) lies wholly outside, else non-zero.
	 */
	int intersectRect(float left, float top, float right, float bottom);
}
