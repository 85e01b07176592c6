package app.frame;

/**
 * Growable list of ints, also used as a set of selected values: select adds a value once,
 * isSelected and contains look it up, count is the number of entries. remove closes the gap.
 */
public class FrameSelector {
	private int[] values;
	private int size;
	private final int growBy;

	public FrameSelector(int capacity, int growBy) {
		values = new int[capacity];
		this.growBy = growBy;
	}

	public int size() {
		return size;
	}

	public int count() {
		return size;
	}

	public int get(int index) {
		return values[index];
	}

	public int getInt(int index) {
		return values[index];
	}

	/**
	 * The capacity is at least n; a growth of 0 or less grows to n.
	 */
	public void reserve(int n) {
		if (n > values.length) {
			int[] v = new int[Math.max(n, values.length + growBy)];
			System.arraycopy(values, 0, v, 0, size);
			values = v;
		}
	}

	/**
	 * Entries added by growing are 0.
	 */
	public void resize(int n) {
		reserve(n);
		for (int i = size; i < n; i++)
			values[i] = 0;
		size = n;
	}

	public void add(int value) {
		reserve(size + 1);
		values[size++] = value;
	}

	public void addIndex(int index) {
		add(index);
	}

	public void addMark(int mark) {
		select(mark);
	}

	public void set(int index, int value) {
		values[index] = value;
	}

	public void put(int value, int index) {
		values[index] = value;
	}

	/**
	 * Sets count entries from index to value, value + step, and so on, growing the list.
	 */
	public void setRange(int index, int count, int value, int step) {
		if (index + count > size)
			resize(index + count);
		for (int i = 0; i < count; i++)
			values[index + i] = value + i * step;
	}

	public void remove(int index) {
		System.arraycopy(values, index + 1, values, index, size - index - 1);
		--size;
	}

	public void clear() {
		size = 0;
	}

	public int indexOf(int value) {
		for (int i = 0; i < size; i++)
			if (values[i] == value)
				return i;
		return -1;
	}

	public int find(int value) {
		return indexOf(value);
	}

	public boolean contains(int value) {
		return indexOf(value) != -1;
	}

	public boolean isSelected(int value) {
		return indexOf(value) != -1;
	}

	public void select(int value) {
		if (indexOf(value) == -1)
			add(value);
	}

	/**
	 * The number of entries that are 0.
	 */
	public int getEmptyCount() {
		int n = 0;
		for (int i = 0; i < size; i++)
			if (values[i] == 0)
				n++;
		return n;
	}

	/**
	 * Makes this the values of b that a lacks, in b's order.
	 */
	public void assignDifference(FrameSelector a, FrameSelector b) {
		clear();
		for (int i = 0; i < b.size; i++)
			if (!a.contains(b.values[i]))
				add(b.values[i]);
	}
}
