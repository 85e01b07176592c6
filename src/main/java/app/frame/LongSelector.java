package app.frame;

/**
 * Growable list of longs. remove closes the gap, so later entries move down by one.
 */
public class LongSelector {
	private long[] values;
	private int size;
	private final int growBy;

	public LongSelector(int capacity, int growBy) {
		values = new long[capacity];
		this.growBy = growBy;
	}

	public void add(long value) {
		if (size == values.length) {
			long[] v = new long[size + growBy];
			System.arraycopy(values, 0, v, 0, size);
			values = v;
		}
		values[size++] = value;
	}

	public long getLong(int index) {
		return values[index];
	}

	public void remove(int index) {
		System.arraycopy(values, index + 1, values, index, size - index - 1);
		--size;
	}

	public void clear() {
		size = 0;
	}
}
