/*
 * Immutable (kind, next, flags) record; constructor parameters p, q, w fill them in order.
 */
package app.entity;

public class Slot {
	public final int kind;
	public final int next;
	public final int flags;
	
	public Slot(int p, int q, int w) {
		this.kind = p;
		this.next = q;
		this.flags = w;
	}

}
