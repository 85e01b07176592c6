package app.collection;

/**
 * Hands out slot numbers 0..capacity-1 and remembers the order they were handed out in. get(0) is
 * the newest slot. When all slots are in use, acquire returns -1 if the ring is growable (so the
 * caller can resize it), and otherwise reuses the oldest slot.
 */
public class IndexRing {
	private int[] order;
	private int head;
	private int count;
	private int fresh;
	private boolean growable;

	public IndexRing(int capacity) {
		order = new int[capacity];
	}

	public void setGrowable(boolean growable) {
		this.growable = growable;
	}

	public int acquire() {
		int cap = order.length;
		int slot;
		if (fresh < cap) {
			slot = fresh++;
		} else if (growable) {
			return -1;
		} else {
			// overwrite the oldest
			slot = order[head];
			head = (head + 1) % cap;
			--count;
		}
		order[(head + count) % cap] = slot;
		++count;
		return slot;
	}

	/** The slot handed out i acquires ago, or -1 past the oldest. */
	public int get(int i) {
		if (i < 0 || i >= count) return -1;
		return order[(head + count - 1 - i) % order.length];
	}

	/** Grows to newCapacity; the oldCapacity slots in use keep their numbers and order. */
	public void resize(int newCapacity, int oldCapacity) {
		int[] o = new int[newCapacity];
		for (int i = 0; i < count; ++i) {
			o[i] = order[(head + i) % order.length];
		}
		order = o;
		head = 0;
		fresh = oldCapacity;
	}

	public int size() {
		return count;
	}

	public int capacity() {
		return order.length;
	}

	public void clear() {
		head = 0;
		count = 0;
		fresh = 0;
	}
}
