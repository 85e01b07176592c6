package app.util;

import app.data.TypeCodec;

/**
 * A growable list of int pairs, stored flat: entry i is (data[2i], data[2i+1]). The first value
 * is usually a type and the second a variant, a grid position or a count, so the same entry is
 * read as first/second, type/variant (id/decay), x/y or row/column.
 */
public class IntList {
	/** An empty list that callers pass for "no filter"; never change it. */
	public static final IntList DEFAULT = new IntList(0);
	/** An empty list; never change it. */
	public static final IntList EMPTY = new IntList(0);

	private int[] data;
	private int count;
	private final int grow;

	public IntList(int capacity, int grow) {
		data = new int[Math.max(capacity, 0) * 2];
		this.grow = Math.max(grow, 1);
	}

	public IntList(int capacity) {
		this(capacity, 8);
	}

	/**
	 * Takes the pairs from a flat array: {a0, b0, a1, b1, ...}.
	 */
	public IntList(int[] pairs) {
		this(pairs.length / 2, 8);
		System.arraycopy(pairs, 0, data, 0, pairs.length / 2 * 2);
		count = pairs.length / 2;
	}

	public IntList(IntList other) {
		this(other.count, other.grow);
		addAll(other);
	}

	/**
	 * One pair for each first value, all with the same second value.
	 */
	public static IntList of(int[] firsts, int second) {
		IntList list = new IntList(firsts.length);
		for (int i = 0; i < firsts.length; i++)
			list.add(firsts[i], second);
		return list;
	}

	public static IntList of(int first, int second) {
		IntList list = new IntList(1);
		list.add(first, second);
		return list;
	}

	/**
	 * Flat pairs (type, start), (type, start + 1) ... count of them.
	 */
	public static int[] range(int type, int start, int count) {
		return rangeStep(type, start, count, 1);
	}

	public static int[] rangeStep(int type, int start, int count, int step) {
		int[] pairs = new int[count * 2];
		for (int i = 0; i < count; i++) {
			pairs[2 * i] = type;
			pairs[2 * i + 1] = start + i * step;
		}
		return pairs;
	}

	public final int size() {
		return count;
	}

	public final int pairCount() {
		return count;
	}

	public void add(int first, int second) {
		if (count * 2 == data.length) {
			int[] bigger = new int[data.length + grow * 2];
			System.arraycopy(data, 0, bigger, 0, count * 2);
			data = bigger;
		}
		data[count * 2] = first;
		data[count * 2 + 1] = second;
		++count;
	}

	/** An entry with second value 0, such as a type in its default variant. */
	public final void add(int first) {
		add(first, 0);
	}

	public final void addPair(int first, int second) {
		add(first, second);
	}

	public final void append(int first, int second) {
		add(first, second);
	}

	public void addAll(IntList other) {
		int n = other.count;
		for (int i = 0; i < n; i++)
			add(other.data[2 * i], other.data[2 * i + 1]);
	}

	public final void append(IntList other) {
		addAll(other);
	}

	public final void setAll(IntList other) {
		if (other != this) {
			clear();
			addAll(other);
		}
	}

	/**
	 * Sets the second value of the first entry with this first value, or adds a new entry.
	 */
	public void put(int first, int second) {
		int i = indexOf(first, 0, false);
		if (i == -1)
			add(first, second);
		else
			data[2 * i + 1] = second;
	}

	public void clear() {
		count = 0;
	}

	public final int getFirst(int index) {
		return data[2 * index];
	}

	public final int getSecond(int index) {
		return data[2 * index + 1];
	}

	public final int idAt(int index) {
		return getFirst(index);
	}

	public final int decayAt(int index) {
		return getSecond(index);
	}

	public final int xAt(int index) {
		return getFirst(index);
	}

	public final int yAt(int index) {
		return getSecond(index);
	}

	public final int rowAt(int index) {
		return getFirst(index);
	}

	public final int columnAt(int index) {
		return getSecond(index);
	}

	/**
	 * The index of the first entry with this first value, and with this second value too when
	 * matchSecond is set; -1 when there is none.
	 */
	public int indexOf(int first, int second, boolean matchSecond) {
		for (int i = 0; i < count; i++)
			if (data[2 * i] == first && (!matchSecond || data[2 * i + 1] == second))
				return i;
		return -1;
	}

	public final boolean contains(int first) {
		return indexOf(first, 0, false) != -1;
	}

	public final boolean containsPair(int first, int second) {
		return indexOf(first, second, true) != -1;
	}

	public IntList copy() {
		return new IntList(this);
	}

	/**
	 * Copies this list into each list of dest that exists; empty slots stay empty.
	 */
	public void copyTo(IntList[] dest) {
		for (int i = 0; i < dest.length; i++)
			if (dest[i] != null)
				dest[i].setAll(this);
	}

	public void trim() {
		if (data.length != count * 2) {
			int[] exact = new int[count * 2];
			System.arraycopy(data, 0, exact, 0, count * 2);
			data = exact;
		}
	}

	/**
	 * Writes each entry as two tokens, the first value and the second encoded by the codec for
	 * that first value, all joined by separator. parse reads the same form back.
	 */
	public String format(char separator, TypeCodec codec) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			if (i > 0)
				sb.append(separator);
			int first = data[2 * i];
			sb.append(first).append(separator).append(codec.encode(first, data[2 * i + 1]));
		}
		return sb.toString();
	}

	/**
	 * Adds the entries of a string written by format. A trailing odd token is ignored.
	 */
	public void parse(String text, char separator, TypeCodec codec) {
		String[] tokens = text.split(java.util.regex.Pattern.quote(String.valueOf(separator)));
		for (int i = 0; i + 1 < tokens.length; i += 2) {
			int first = Integer.parseInt(tokens[i].trim());
			add(first, codec.decode(first, tokens[i + 1].trim()));
		}
	}
}
