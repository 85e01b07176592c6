/*
 * Mutable holder of an integer origin, a rotation and a layer number.
 */
package app.entity;

public class Placement {
	/** Position, orientation, and layer. */
	public int originX, originY;
	public float rotation;
	public int layer;

	public Placement(int x, int y, float r, int L) {
		originX = x;
		originY = y;
		rotation = r;
		layer = L;
	}

}
