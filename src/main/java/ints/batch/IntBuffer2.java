package ints.batch;

import app.util.ArrayUtil;
import app.util.Itemset;

/**
 * A class that collects integers and hands them to an
 * <code>IntArrayAccessor</code> in batches.
 */
public class IntBuffer2 {
    /**
     * An <code>IntArrayAccessor</code> used to push and fetch information.
     */
    private final IntArrayAccessor accessor;

    /**
     * The offset passed to the <code>IntArrayAccessor</code> managed by
     * this <code>IntBuffer2</code>.
     */
    private final int offset;
    
    /**
     * A default value for unprocessed items.
     */
    private final int initialValue;

    /** The values pushed so far.
     */
    private int[] values;
    
    /**
     * Stores the number of values pushed.
     */
    private int count;

    /**
     * Creates a new <code>IntBuffer2</code> instance.
     * @param accessor the <code>IntArrayAccessor</code> used by this object to
     * fetch or store integers.
     * @param base the offset where this buffer performs all reading or
     * writing operations.
     * @param initial the value given to a channel after its value was pushed.
     */
    public IntBuffer2(final IntArrayAccessor accessor, final int base, final int initial) {
        // The initial capacity is 32 and doubles when full: 32, 64, 128.
        this.values = new int[32];
        this.accessor = accessor;
        this.offset = base;
        this.initialValue = initial;
    }
    
    /** Single-element array that receives the value read by <code>fetch</code>.
     */
    private static final int[] scratch = new int[1];

    /**
     * Adds a value to the internal buffer.
     * 
     * @param n The integer to add to the buffer.
     */
    public void push(int n) {
        // push and flush lock on this buffer.
        synchronized (this) {
            // Expand if needed
            if (this.count == this.values.length) {
                // Growth keeps the first count values and doubles the length.
                this.values = ArrayUtil.copyInto(this.values, new int[this.values.length * 2]);
            }
            this.values[this.count++] = n;
        }
    }

    /** Reads one value from the accessor at this buffer's offset.
     * 
     * @return the value read.
     */
    public final int fetch() {
        // Only one int is read, always from this buffer's fixed offset.
        synchronized (scratch) {
            this.accessor.write(this.offset, scratch, 0, 1);
            return scratch[0];
        }
    }
    
    /** Writes the values placed so far into the <code>IntArrayAccessor</code>
     * managed by this <code>IntBuffer2</code>.
     * After the operation has completed, the <code>count</code> variable
     * is set to zero.
     */
    public void flush() {
        synchronized (this) {
            // Every flush writes starting at the same offset, so each batch overwrites the
            // destination range of the previous one.
            this.accessor.read(this.offset, this.values, 0, this.count);
            this.count = 0;
        }
    }
    
    /** Transfers a value between the accessor and a channel.
     * 
     * @param c the <code>IntChannel</code> to synchronize.
     * @param fetch whether the value is fetched into the channel, or the
     * channel's value is pushed.
     * @return when fetching, whether the fetched value differs from the
     * initial value; otherwise <code>true</code>.
     */
    public boolean sync(IntChannel c, boolean fetch) {
        boolean didSync = true;
        if (fetch) {
            int n = this.fetch();
            c.setValue(n);
            // A fetched value equal to initialValue reports false, meaning nothing was set.
            didSync = n != this.initialValue;
        } else {
            // Pushed values reach the accessor only on the next flush.
            this.push(c.getValue());
            // The channel goes back to the initial value once pushed
            c.setValue(this.initialValue);
        }
        return didSync;
    }
    
    /**
     * Every element must be an IntChannel. The per-channel results of sync are discarded.
     */
    public void syncAll(Itemset l, boolean fetch) {
        for (int n = 0, size = l.size(); n < size; n++) {
            this.sync((IntChannel) l.get(n), fetch);
        }
    }
    /** Calls <code>flush</code> only if values were pushed.
     * 
     * @see #flush()
     */
    public void flushIfNeeded() {
        // This skips a call to the accessor when nothing has been pushed since the last flush.
        if (this.count > 0) { 
            this.flush();
        }
    }
}
