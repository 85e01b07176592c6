/*
 * Keeps two transforms, plus a short index array and a parallel int order array that grow in runs
 * through appendIndices. Appending marks the buffer dirty, and flush then sorts the indices
 * through ShortSort, passing this object as the Swapper, and clears the flag. The getters return
 * the live arrays and the vertex transform object rather than copies.
 */
package app.morph;

import app.core.Cloning;
import app.util.ArrayUtil;
import app.render.transform.Matrix4;
import app.render.transform.RectTransform;
import app.sort.ShortSort;
import app.sort.Swapper;

public class IndexedBuffer implements Swapper {

    RectTransform vertexBuffer;
    RectTransform colorBuffer;
    private short[] indices;
    private int[] order;
    private boolean dirty;

    public IndexedBuffer() {
        vertexBuffer = new Matrix4();
        colorBuffer = new Matrix4();
    }

    public IndexedBuffer(IndexedBuffer other) {
        vertexBuffer = (RectTransform) Cloning.copy(other.vertexBuffer);
        colorBuffer = (RectTransform) Cloning.copy(other.colorBuffer);
        indices = ArrayUtil.cloneShorts(other.indices, indices);
        order = ArrayUtil.cloneInts(other.order, order);
        dirty = other.dirty;
    }


    public static IndexedBuffer copyOf(IndexedBuffer other) {
        return other == null ? null : new IndexedBuffer(other);
    }


    /**
     * Appends length consecutive indices starting at offset, each tagged with the given order.
     */
    public void appendIndices(int order, int offset, int length) {

        // Both arrays are regrown together so they stay the same length. Example: with 3 entries,
        // appendIndices(5, 10, 2) grows both to 5, sets indices[3]=10 and indices[4]=11, and sets
        // order[3] and order[4] to 5.
        int oldLength = 0;
        if (indices == null) {
            indices = new short[length];
            this.order = new int[length];
        } else {
            oldLength = indices.length;
            int newLength = oldLength + length;
            indices = (short[]) ArrayUtil.copyRange(indices, 0, new short[newLength], 0, oldLength);
            this.order = (int[]) ArrayUtil.copyRange(this.order, 0, new int[newLength], 0, oldLength);
        }

        for (int i = 0; i < length; i++) {
            // offset + i is narrowed to short, so values above the short range are truncated.
            this.indices[i + oldLength] = (short) (offset + i);
            this.order[i + oldLength] = order;
        }

        dirty = true;
    }

    @Override
    public final void swap(int index1, int index2) {
        // Only the order entries at the two positions are exchanged; indices is not touched here.
        int index = order[index2];
        order[index2] = order[index1];
        order[index1] = index;
    }

    public final RectTransform getVertexBuffer() {
        return vertexBuffer;
    }

    public final short[] getIndices() {
        return indices;
    }

    public final int[] getOrder() {
        return order;
    }

    public void flush() {
        // With nothing appended since the last flush, no sort runs.
        if (dirty) {
            ShortSort.sort(indices, indices.length, this);
            dirty = false;
        }
    }

    public void setBuffer(RectTransform newBuffer) {
        // The new values are copied into the existing vertex transform, so the object returned by
        // getVertexBuffer stays the same.
        vertexBuffer.set(newBuffer);
    }
}
