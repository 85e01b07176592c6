/*
 * Keeps a ring of integer key times with an active window from firstIndex to lastIndex that may
 * wrap past the end of the ring. allocate sizes the ring and opens the whole window. findSegment
 * locates the key at or before a time, and nextIndex steps to the following key, wrapping to slot
 * 0. Subclasses such as SampledCurve hold the sample data that these indices select.
 */
package app.animation.curve;

import app.entity2.LabeledEntity;
import app.render.ColorUtil;

public abstract class CurveBase extends LabeledEntity {
    protected int mode = 0;
    protected int firstIndex;
    protected int lastIndex;
    /**
     * Stays -2 until setLimit is called; clampToLimit only uses it when mode is 1.
     */
    protected int limit = -2;
    protected int period;
    protected int size;
    protected int[] values;

    protected CurveBase(int entityKind) {
        super(null, 200, entityKind);
    }

    /**
     * Returns value unchanged unless mode is 1 and value is at or past limit; in that case it
     * passes value to ColorUtil.wrap with 0 and limit. A NaN fails the comparison and comes back
     * as is.
     */
    public float clampToLimit(float value) {
        int lim = this.limit;
        if (!(value >= lim) || this.mode != 1) return value;
        return ColorUtil.wrap(value, 0.0f, lim);
    }

    protected final boolean inRange(int index) {
        if (this.firstIndex <= this.lastIndex) return index >= this.firstIndex && index <= this.lastIndex;
        // A wrapped range covers firstIndex to the end of the ring, then slot 0 to lastIndex.
        return (index >= this.firstIndex && index < this.size) || (index >= 0 && index <= this.lastIndex);
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    protected void allocate(int count) {
        this.size = count;
        this.values = new int[count];
        this.setRange(0, count - 1);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setRange(int first, int last) {
        this.firstIndex = first;
        this.lastIndex = last;
    }

    /** The first active key, as setRange gives it. */
    public final int getStart() {
        return this.firstIndex;
    }

    public final int getLimit() {
        return this.limit;
    }

    /**
     * Returns the key whose segment holds value. result[0] is true when value sits at or beyond an
     * end key, or the window has one key, and false when it falls between two keys. With keys
     * [0,10,20] over the whole ring, 15 walks from 0 to 1 and returns 1 with false, while -5
     * returns 0 with true. If the walk reaches lastIndex without passing value, the method returns
     * -1 and leaves result[0] untouched.
     */
    protected int findSegment(float value, boolean[] result) {
        int start = this.firstIndex;
        int end = this.lastIndex;
        if (start == end) {
            result[0] = true;
            return end;
        }
        int[] vals = this.values;
        if (start < end) {
            if (value <= (float) vals[start]) {
                result[0] = true;
                return start;
            }
            if (value >= (float) vals[end]) {
                result[0] = true;
                return end;
            }
        } else if (value > (float) vals[end] && value <= (float) vals[start]) {
            result[0] = true;
            return start;
        }

        // walk the ring of keys until the value falls before the next one
        int index = start;
        while (index != this.lastIndex) {
            int next = index + 1;
            if (next == this.size) next = 0;
            if (value < (float) this.values[next]) {
                result[0] = false;
                return index;
            }
            index = next;
        }
        return -1;
    }

    /**
     * Gives -1 for an index outside the window, and the same index when the window holds one key.
     */
    protected int nextIndex(int index) {
        int next;
        if (!this.inRange(index)) {
            return -1;
        }
        if (this.firstIndex == this.lastIndex) return index;
        next = index + 1;
        if (next == this.size) {
            next = 0;
        }
        return next;
    }

    public final int getMode() {
        return this.mode;
    }
}
