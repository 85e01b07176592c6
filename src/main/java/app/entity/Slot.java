package app.entity;

/**
 * All fields are final, unlike the other table entry classes.
 */
public class Slot {
	public final int p;
	public final int q;
	public final int w;
	
	public Slot(int p, int q, int w) {
		this.p = p;
		this.q = q;
		this.w = w;
	}

}
