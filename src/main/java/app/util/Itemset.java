package app.util;

import app.collection.ItemList;
import base.app.engine.collection.Pool;
import base.app.engine.collection.Pools;

/**
 * A growable list of objects. The backing array comes from a pool, so getItems and toArray
 * return arrays of the pool's element type. Several names stand for one operation (size,
 * getSize, count; get, getAt, getItem); getCount counts the items that are not null.
 */
public class Itemset implements ItemList, ItemCollection {
	private final Pool pool;
	// Slots added when the array is full; 0 or less doubles the array.
	private final int increment;
	private Object[] items;
	private int count;

	public Itemset() {
		this(8, 8);
	}

	public Itemset(int capacity) {
		this(capacity, capacity);
	}

	public Itemset(int capacity, int increment) {
		this(capacity, increment, null);
	}

	public Itemset(int capacity, int increment, Pool pool) {
		this.pool = pool != null ? pool : Pools.defaultPool();
		this.increment = increment;
		this.items = this.pool.newArray(Math.max(capacity, 0));
	}

	public static Itemset copyOf(Itemset other) {
		return other == null ? null : other.copy();
	}

	public Itemset copy() {
		Itemset c = new Itemset(items.length, increment, pool);
		System.arraycopy(items, 0, c.items, 0, count);
		c.count = count;
		return c;
	}

	public final int size() {
		return count;
	}

	public final int getSize() {
		return count;
	}

	/** The items that are not null: a list of slots, such as a node's children, may hold gaps. */
	public final int getCount() {
		int n = 0;
		for (int i = 0; i < count; i++)
			if (items[i] != null)
				n++;
		return n;
	}

	public final int count() {
		return count;
	}

	public final boolean isEmpty() {
		return count == 0;
	}

	public final int capacity() {
		return items.length;
	}

	public final int getCapacity() {
		return items.length;
	}

	/**
	 * The number of slots that can be filled before the array is reallocated twice: the unused
	 * slots plus those the next growth adds.
	 */
	public final int getFreeSlots() {
		return items.length - count + (increment > 0 ? increment : Math.max(items.length, 1));
	}

	public final Object get(int i) {
		if (i >= count)
			throw new ArrayIndexOutOfBoundsException(i);
		return items[i];
	}

	public final Object getAt(int i) {
		return get(i);
	}

	public final Object getItem(int i) {
		return get(i);
	}

	public final Object first() {
		return count > 0 ? items[0] : null;
	}

	/**
	 * @return the last element, or null when empty.
	 */
	public final Object peek() {
		return count > 0 ? items[count - 1] : null;
	}

	/**
	 * @return the backing array; only the first size() slots are in use.
	 */
	public final Object[] getItems() {
		return items;
	}

	public final Object[] getArray() {
		return items;
	}

	public final Object getAll() {
		return toArray();
	}

	public final Object[] toArray() {
		Object[] a = pool.newArray(count);
		System.arraycopy(items, 0, a, 0, count);
		return a;
	}

	public final Object[] toArray(Object[] a) {
		if (a.length < count)
			a = (Object[]) java.lang.reflect.Array.newInstance(a.getClass().getComponentType(), count);
		System.arraycopy(items, 0, a, 0, count);
		return a;
	}

	public final void copyInto(Object[] a) {
		System.arraycopy(items, 0, a, 0, count);
	}

	public final void copyTo(Object[] a) {
		copyInto(a);
	}

	public final void ensureCapacity(int n) {
		if (n > items.length) {
			int len = items.length + (increment > 0 ? increment : Math.max(items.length, 1));
			Object[] a = pool.newArray(Math.max(n, len));
			System.arraycopy(items, 0, a, 0, count);
			items = a;
		}
	}

	public final void reserve(int n) {
		ensureCapacity(n);
	}

	/**
	 * Shrinks the array to the elements held.
	 */
	public final void trim() {
		if (items.length > count) {
			Object[] a = pool.newArray(count);
			System.arraycopy(items, 0, a, 0, count);
			items = a;
		}
	}

	/**
	 * Sets the size; new slots are null and slots past the new size are cleared.
	 */
	public final void setSize(int n) {
		ensureCapacity(n);
		for (int i = n; i < count; i++)
			items[i] = null;
		count = n;
	}

	public final void resize(int n) {
		setSize(n);
	}

	/**
	 * Appends n null slots.
	 */
	public final void grow(int n) {
		setSize(count + n);
	}

	public void add(Object o) {
		ensureCapacity(count + 1);
		items[count++] = o;
	}

	public final void appendItem(Object o) {
		add(o);
	}

	public final void addAll(Object[] a) {
		for (Object o : a)
			add(o);
	}

	public final void addAll(Itemset s) {
		for (int i = 0; i < s.count; i++)
			add(s.items[i]);
	}

	/**
	 * @return the element that was in the slot.
	 */
	public final Object setAt(Object o, int i) {
		if (i >= count)
			throw new ArrayIndexOutOfBoundsException(i);
		Object old = items[i];
		items[i] = o;
		return old;
	}

	public final void set(Object o, int i) {
		setAt(o, i);
	}

	/**
	 * Opens a slot at i holding o; the element there and the later ones move up by one.
	 */
	public final void clearAt(Object o, int i) {
		ensureCapacity(count + 1);
		System.arraycopy(items, i, items, i + 1, count++ - i);
		items[i] = o;
	}

	public final int indexOf(Object o) {
		return indexOf(o, 0);
	}

	/**
	 * @return the first index from start whose element equals o (or is null for null), or -1.
	 */
	public final int indexOf(Object o, int start) {
		for (int i = start; i < count; i++)
			if (o == null ? items[i] == null : o.equals(items[i]))
				return i;
		return -1;
	}

	public final boolean contains(Object o) {
		return indexOf(o, 0) != -1;
	}

	/**
	 * Removes the slot; later elements move down by one.
	 */
	public final Object removeAt(int i) {
		Object old = get(i);
		System.arraycopy(items, i + 1, items, i, count - i - 1);
		items[--count] = null;
		return old;
	}

	public final boolean remove(Object o) {
		int i = indexOf(o, 0);
		if (i != -1)
			removeAt(i);
		return i != -1;
	}

	public final void swap(int i, int j) {
		Object o = items[i];
		items[i] = items[j];
		items[j] = o;
	}

	/**
	 * Drops the null slots, keeping the order of the others.
	 */
	public final void pack() {
		int n = 0;
		for (int i = 0; i < count; i++)
			if (items[i] != null)
				items[n++] = items[i];
		for (int i = n; i < count; i++)
			items[i] = null;
		count = n;
	}

	public void clear() {
		for (int i = 0; i < count; i++)
			items[i] = null;
		count = 0;
	}
}
