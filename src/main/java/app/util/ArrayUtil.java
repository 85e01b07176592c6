package app.util;

import java.lang.reflect.Array;

import app.buffer.ConversionTable;
import app.morph.ConvertOptions;
import app.pool.BufferPool;
import app.text.layout.TextRenderer;
import app.touch.gesture.Pointer;
import app.util.bits.BufferFactory;

/**
 * Static helpers on arrays. Counts are element counts from an offset; the primitive array types
 * follow the type codes of BufferFactory.
 */
public final class ArrayUtil {
	private ArrayUtil() {
	}

	public static int length(Object a) {
		return a == null ? 0 : Array.getLength(a);
	}

	public static int lengthOf(Object a) {
		return length(a);
	}

	/** A new length for a full array of the given length. */
	public static int grow(int len) {
		return Math.max(4, len * 2);
	}

	/** A clone of the array, or null for null. */
	public static Object copy(Object a) {
		if (a == null)
			return null;
		int n = Array.getLength(a);
		Object c = Array.newInstance(a.getClass().getComponentType(), n);
		System.arraycopy(a, 0, c, 0, n);
		return c;
	}

	/** Copies the elements of a into b and returns b. */
	public static Object copy(Object a, Object b) {
		System.arraycopy(a, 0, b, 0, Math.min(Array.getLength(a), Array.getLength(b)));
		return b;
	}

	public static Object cloneArray(Object a) {
		return copy(a);
	}

	public static Object duplicate(Object a) {
		return copy(a);
	}

	public static Object copyOf(Object a) {
		return copy(a);
	}

	public static Object copyOf(Object a, Object b) {
		return copy(a, b);
	}

	public static Object copyArray(Object a) {
		return copy(a);
	}

	/** The elements of a converted to an array of the given type code. */
	public static Object copyArray(Object a, int type) {
		return convert(a, type);
	}

	/** A copy of a, into b when b has the same length; null for null. */
	public static float[] copyArray(float[] a, float[] b) {
		return copyFloats(a, b);
	}

	public static float[] copyFloats(float[] a, float[] b) {
		return (float[]) reuse(a, b);
	}

	public static byte[] copyBytes(byte[] a, byte[] b) {
		return (byte[]) reuse(a, b);
	}

	public static int[] cloneInts(int[] a, int[] b) {
		return (int[]) reuse(a, b);
	}

	public static short[] cloneShorts(short[] a, short[] b) {
		return (short[]) reuse(a, b);
	}

	private static Object reuse(Object a, Object b) {
		if (a == null)
			return null;
		if (b == null || Array.getLength(b) != Array.getLength(a))
			return copy(a);
		return copy(a, b);
	}

	/** Copies the elements of a (none when null) to the start of b and returns b. */
	public static Object[] copyInto(Object[] a, Object[] b) {
		if (a != null)
			System.arraycopy(a, 0, b, 0, Math.min(a.length, b.length));
		return b;
	}

	public static int[] copyInto(int[] a, int[] b) {
		if (a != null)
			System.arraycopy(a, 0, b, 0, Math.min(a.length, b.length));
		return b;
	}

	public static Object copyRange(Object src, int from, Object dst, int to, int n) {
		System.arraycopy(src, from, dst, to, n);
		return dst;
	}

	/**
	 * Copies src[from..from+n) to dst from index at, as far as dst reaches.
	 * @return the number of elements copied.
	 */
	public static int append(Object[] dst, int at, Object[] src, int from, int n) {
		n = Math.max(0, Math.min(n, dst.length - at));
		System.arraycopy(src, from, dst, at, n);
		return n;
	}

	public static void fill(int[] a, int v, int from, int n) {
		java.util.Arrays.fill(a, from, from + n, v);
	}

	public static void fill(float[] a, float v, int from, int n) {
		java.util.Arrays.fill(a, from, from + n, v);
	}

	public static void fill(byte[] a, byte v, int from, int n) {
		java.util.Arrays.fill(a, from, from + n, v);
	}

	/** Writes n copies of the pattern one after another from index from. */
	public static void fillRepeat(byte[] a, byte[] pattern, int from, int n) {
		for (int i = 0; i < n; i++)
			System.arraycopy(pattern, 0, a, from + i * pattern.length, pattern.length);
	}

	public static void repeatCopy(byte[] a, byte[] pattern, int from, int n) {
		fillRepeat(a, pattern, from, n);
	}

	/** Sets each value as the value at its index of the renderer. */
	public static void fillFrom(TextRenderer r, int[] values) {
		for (int i = 0; i < values.length; i++)
			r.setValue(i, values[i]);
	}

	/** Moves a[at..at+n) up by one and puts v at at. */
	public static void insertByte(byte[] a, int at, int n, byte v) {
		System.arraycopy(a, at, a, at + 1, n);
		a[at] = v;
	}

	public static void insertInt(int[] a, int at, int n, int v) {
		System.arraycopy(a, at, a, at + 1, n);
		a[at] = v;
	}

	public static void shiftLeft(int[] a, int bits, int from, int n) {
		for (int i = from; i < from + n; i++)
			a[i] <<= bits;
	}

	public static void addInts(int[] a, int[] b, int from, int n) {
		for (int i = from; i < from + n; i++)
			a[i] += b[i];
	}

	public static void addFloats(float[] a, float[] b, int from, int n) {
		for (int i = from; i < from + n; i++)
			a[i] += b[i];
	}

	public static int sum(int[] a, int from, int n) {
		int s = 0;
		for (int i = from; i < from + n; i++)
			s += a[i];
		return s;
	}

	public static float sum(float[] a, int from, int n) {
		float s = 0;
		for (int i = from; i < from + n; i++)
			s += a[i];
		return s;
	}

	public static void swap(Object[] a, int i, int j) {
		Object o = a[i];
		a[i] = a[j];
		a[j] = o;
	}

	/** Puts repl in place of each occurrence of old within a[from..from+n). */
	public static void replace(Object[] a, Object old, Object repl, int from, int n) {
		for (int i = from; i < from + n; i++)
			if (a[i] == old)
				a[i] = repl;
	}

	/** The index of the element that is o, or -1. */
	public static int indexOf(Object[] a, Object o) {
		if (a != null)
			for (int i = 0; i < a.length; i++)
				if (a[i] == o)
					return i;
		return -1;
	}

	public static int indexOf(int[] a, int v) {
		if (a != null)
			for (int i = 0; i < a.length; i++)
				if (a[i] == v)
					return i;
		return -1;
	}

	public static int indexOfValue(int[] a, int v) {
		return indexOf(a, v);
	}

	/** The index of c within a[from..from+n), or -1. */
	public static int indexOf(char[] a, char c, int from, int n) {
		for (int i = from; i < from + n; i++)
			if (a[i] == c)
				return i;
		return -1;
	}

	/** The first non-null index within a[from..from+n), or -1. */
	public static int pickIndex(Object[] a, int from, int n) {
		for (int i = from; i < from + n; i++)
			if (a[i] != null)
				return i;
		return -1;
	}

	/** The pointer whose id is id (-1 finds a free one), or null. */
	public static Pointer get(Pointer[] a, int id) {
		for (Pointer p : a)
			if (p != null && p.getId() == id)
				return p;
		return null;
	}

	/** The value at the index of key in keys, or -1 when keys lacks it. */
	public static int mapValue(int[] keys, int key, int[] values) {
		int i = indexOf(keys, key);
		return i == -1 ? -1 : values[i];
	}

	/** The first index where the arrays differ, or -1 when they are equal. */
	public static int compareArrays(float[] a, float[] b) {
		int n = Math.min(a.length, b.length);
		for (int i = 0; i < n; i++)
			if (Float.compare(a[i], b[i]) != 0)
				return i;
		return a.length == b.length ? -1 : n;
	}

	private static double at(Object a, int i) {
		return Array.getDouble(a, i);
	}

	private static void put(Object a, int i, double v) {
		if (a instanceof byte[])
			((byte[]) a)[i] = (byte) v;
		else if (a instanceof short[])
			((short[]) a)[i] = (short) v;
		else if (a instanceof int[])
			((int[]) a)[i] = (int) v;
		else if (a instanceof long[])
			((long[]) a)[i] = (long) v;
		else if (a instanceof float[])
			((float[]) a)[i] = (float) v;
		else
			((double[]) a)[i] = v;
	}

	/** A new array of the given type code holding the values of a. */
	public static Object convert(Object a, int type) {
		int n = Array.getLength(a);
		Object r = BufferFactory.allocate(type, n);
		copyConvert(a, r);
		return r;
	}

	/** Copies the values of a into b, element by element, converting numerically. */
	public static void copyConvert(Object a, Object b) {
		int n = Math.min(Array.getLength(a), Array.getLength(b));
		for (int i = 0; i < n; i++)
			put(b, i, at(a, i));
	}

	public static void convert(Object a, short typeA, Object b, int typeB, ConvertOptions options) {
		copyConvert(a, b);
	}

	/**
	 * Copies the values of a into b through the table's mapping: bytes are unsigned and map to
	 * 0..1 in floating point types, and back.
	 */
	public static void convertMapped(Object a, int typeA, Object b, int typeB, ConversionTable table) {
		mapped(a, 0, b, 0, Math.min(Array.getLength(a), Array.getLength(b)));
	}

	public static void convert(float[] a, int from, int components, Object b, int to, int typeB, int n, BufferPool pool) {
		mapped(a, from, b, to, n);
	}

	public static void bytesToFloats(byte[] a, int from, float[] b, int to, int n, BufferPool pool) {
		mapped(a, from, b, to, n);
	}

	public static void shortsToFloats(short[] a, int from, float[] b, int to, int n) {
		for (int i = 0; i < n; i++)
			b[to + i] = a[from + i];
	}

	public static short[] bytesToShorts(byte[] a, short[] b) {
		if (b == null || b.length < a.length)
			b = new short[a.length];
		for (int i = 0; i < a.length; i++)
			b[i] = (short) (a[i] & 255);
		return b;
	}

	private static void mapped(Object a, int from, Object b, int to, int n) {
		boolean fromBytes = a instanceof byte[], toBytes = b instanceof byte[];
		boolean fromReal = a instanceof float[] || a instanceof double[];
		boolean toReal = b instanceof float[] || b instanceof double[];
		for (int i = 0; i < n; i++) {
			double v = at(a, from + i);
			if (fromBytes && toReal)
				v = ((int) v & 255) / 255.0;
			else if (fromReal && toBytes)
				v = Math.round(Math.max(0, Math.min(1, v)) * 255);
			put(b, to + i, v);
		}
	}
}
