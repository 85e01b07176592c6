package app.engine.framework.buffers;

/**
 * A fixed number of bits, written by slot; the caller wraps slot indices around the capacity.
 */
public class RingBuffer {
	private final boolean[] bits;

	public RingBuffer(int capacity) {
		bits = new boolean[capacity];
	}

	public int capacity() {
		return bits.length;
	}

	public void setBit(int index, boolean value) {
		bits[index] = value;
	}

	public int countSet() {
		int count = 0;
		for (int i = 0; i < bits.length; i++) {
			if (bits[i]) count++;
		}
		return count;
	}
}
