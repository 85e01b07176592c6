package app.entity;

/**
 * Fields are public and mutable; the instances in EntityTypes.tiers are shared.
 */
public class Pair4 {
	public int p;
	public int q;
	public int w;
	public int h;
	public Pair4(int p, int q, int w, int h) {
		this.p = p;
		this.q = q;
		this.w = w;
		this.h = h;
	}
	
}
