/*
 * Mutable holder of two floats, p and q, and two ints, w and h.
 */
package app.entity;

public class Vec2f {
	public float p;
	public float q;
	public int w;
	public int h;
	
	public Vec2f(float p, float q, int w, int h) {
		this.p = p;
		this.q = q;
		this.w = w;
		this.h = h;
	}
}
