package app.core.engine.resource;

import app.core.engine.scroll.ValueTable;

/**
 * A shared resource with flags and a change mask. Bit 1 of the mask means the resource changed
 * since its last update; a new resource starts changed.
 */
public abstract class Resource implements ValueTable {
	private int flags;
	private int changes = 1;

	public final int getFlags() {
		return flags;
	}

	/** A change of the flags marks the resource changed. */
	public final void setFlags(int flags) {
		if (this.flags != flags) changes |= 1;
		this.flags = flags;
	}

	public final boolean hasChanged(int mask) {
		return (changes & mask) != 0;
	}

	public final boolean isUpdated() {
		return changes == 0;
	}

	/** Updates the resource if it changed since the last layout. */
	public final void layout() {
		if (!isUpdated()) {
			update();
			changes = 0;
		}
	}

	public void update() {
		changes = 0;
	}

	/** The int attribute at index, as stored in the value table. */
	public final int getAttr(int index) {
		return getValue(index);
	}

	public abstract Object copy();

	public abstract void dispose();
}
