package app.state;

/**
 * Tracks a running request, such as a playing sound: its handle and limit while it runs, or a
 * dirty mark set from outside.
 */
public class DirtyFlag {
	private int handle = -1;
	private int limit;
	private boolean dirty;

	/**
	 * Records the running request.
	 */
	public final void set(int handle, int limit) {
		this.handle = handle;
		this.limit = limit;
		dirty = true;
	}

	public final void clear() {
		handle = -1;
		limit = 0;
		dirty = false;
	}

	public final boolean isSet() {
		return handle != -1;
	}

	public final boolean isDirty() {
		return dirty;
	}

	public final int getHandle() {
		return handle;
	}

	public final int getLimit() {
		return limit;
	}

	public static void markDirty(DirtyFlag flag) {
		if (flag != null)
			flag.dirty = true;
	}

	public static void reset(DirtyFlag flag) {
		if (flag != null)
			flag.clear();
	}
}
