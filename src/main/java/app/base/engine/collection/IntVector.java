package app.base.engine.collection;

/**
 * A growable list of ints. The array grows by increment slots, or doubles when increment is 0.
 */
public class IntVector {
    private int[] values;
    private int size;
    private final int increment;

    public IntVector(int capacity, int increment) {
        this.values = new int[Math.max(capacity, 1)];
        this.increment = increment;
    }

    public int size() {
        return size;
    }

    public void add(int value) {
        if (size == values.length) {
            values = java.util.Arrays.copyOf(values, size + (increment > 0 ? increment : size));
        }
        values[size++] = value;
    }

    public int get(int index) {
        if (index >= size) throw new ArrayIndexOutOfBoundsException(index);
        return values[index];
    }

    /** Value first, then index, as in Itemset.setAt. */
    public void setAt(int value, int index) {
        if (index >= size) throw new ArrayIndexOutOfBoundsException(index);
        values[index] = value;
    }
}
