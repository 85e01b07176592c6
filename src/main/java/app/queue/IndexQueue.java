package app.queue;

/**
 * First in, first out queue of slot numbers 0..capacity-1. allocate hands out the next slot, or -1
 * when full; take removes the oldest. Without recycling, a slot taken is not handed out again until
 * clear.
 */
public class IndexQueue {
	private final int capacity;
	private int head;
	private int count;
	private int used;
	private boolean recycle;

	public IndexQueue(int capacity) {
		this.capacity = capacity;
	}

	public void setRecycle(boolean recycle) {
		this.recycle = recycle;
	}

	public int allocate() {
		if (count == capacity || (!recycle && used == capacity)) return -1;
		int slot = (head + count) % capacity;
		++count;
		++used;
		return slot;
	}

	public int take() {
		if (count == 0) return -1;
		int slot = head;
		head = (head + 1) % capacity;
		--count;
		return slot;
	}

	/** The slot allocated i allocations before the newest, or -1 when there is none. */
	public int peek(int i) {
		if (i < 0 || i >= count) return -1;
		return (head + count - 1 - i) % capacity;
	}

	public int size() {
		return count;
	}

	public int capacity() {
		return capacity;
	}

	public void clear() {
		head = 0;
		count = 0;
		used = 0;
	}
}
