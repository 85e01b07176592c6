package app.lib.engine.alloc;

/**
 * Hands out the slot indices 0 to n - 1. take() gives back the slot allocated last; with
 * recycling a taken slot can be allocated again, without it only clear() frees it.
 */
public class SlotAllocator {
	// slots[0..used) are allocated, slots[used..limit) free, slots[limit..) taken for good.
	private final int[] slots;
	private int used;
	private int limit;
	private boolean recycling;

	public SlotAllocator(int n) {
		slots = new int[n];
		for (int i = 0; i < n; i++)
			slots[i] = i;
		limit = n;
	}

	public void setRecycling(boolean recycling) {
		this.recycling = recycling;
	}

	/**
	 * @return a free slot, or -1 when none is left
	 */
	public int allocate() {
		return used < limit ? slots[used++] : -1;
	}

	/**
	 * @return an allocated slot, now no longer allocated, or -1 when none is
	 */
	public int take() {
		if (used == 0)
			return -1;
		int slot = slots[--used];
		if (!recycling) {
			slots[used] = slots[--limit];
			slots[limit] = slot;
		}
		return slot;
	}

	public int count() {
		return used;
	}

	public void clear() {
		used = 0;
		limit = slots.length;
	}
}
