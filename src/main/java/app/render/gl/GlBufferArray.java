/*
 * Keeps mesh data in a ByteBuffer with a typed view that matches dataType. Reads rewind the view
 * and bulk-copy from its start, while writes position the view at an element offset and bump
 * updateCount. setLayout allocates fresh storage and frees the old, and onDispose frees it.
 * updateFormat refreshes layerIndex from the owning render system.
 */
package app.render.gl;

import app.buffers.BufferUtil;
import app.morph.BaseRenderer;
import app.morph.Mesh;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

public class GlBufferArray extends Mesh {
    /**
     * Integer.MIN_VALUE until updateFormat looks up an index for the data type.
     */
    public int layerIndex = Integer.MIN_VALUE;
    public ByteBuffer buffer;
    /**
     * The read and write methods cast this view to one NIO buffer type, so a call that does not
     * match dataType throws ClassCastException.
     */
    private Buffer bufferView;

    protected GlBufferArray(GlBufferArray v) {
        super(v);
        this.layerIndex = v.layerIndex;
        this.buffer = BufferUtil.copy(v.buffer, getByteOrder());
        // The copy's view is built over its own copied buffer, not the source's.
        this.bufferView = BufferUtil.view(buffer, dataType);
    }

    /**
     * Frees any previous storage before adopting buf; a null buf also clears the view.
     */
    private void replaceBuffer(ByteBuffer buf, int offset, int stride) {
        if (buffer != null) {
            BufferUtil.free(buffer);
        }
        buffer = buf;
        bufferView = (buf == null) ? null : BufferUtil.view(buf, dataType);
    }

    /**
     * Every read starts at element 0 of the view, and offset applies only to the destination
     * array.
     */
    @Override
    public void readBytes(byte[] buffer, int offset, int size) {
        ((ByteBuffer) bufferView.rewind()).get(buffer, offset, size);
    }

    @Override
    public void readInts(int[] buffer, int offset, int size) {
        ((IntBuffer) bufferView.rewind()).get(buffer, offset, size);
    }

    @Override
    public void readShorts(short[] buffer, int offset, int size) {
        ((ShortBuffer) bufferView.rewind()).get(buffer, offset, size);
    }

    protected GlBufferArray(BaseRenderer renderer, int vertices) {
        super(renderer, vertices);
    }

    @Override
    protected void updateFormat(int type, int components, int count, int newMode) {
        super.updateFormat(type, components, count, newMode);
        // layerIndex depends on dataType, so it is looked up again on each format change.
        layerIndex = ((GlRenderSystem) getOwnerBuffer()).lookupIndex(dataType);
    }

    @Override
    public Object copy() {
        return new GlBufferArray(this);
    }

    /**
     * each write starts at element offset of the view; updateCount is bumped on each write
     */
    @Override
    public void writeBytes(int offset, byte[] data, int srcOffset, int count) {
        ((ByteBuffer) bufferView.position(offset)).put(data, srcOffset, count);
        updateCount++;
    }

    @Override
    public void writeInts(int offset, int[] data, int srcOffset, int count) {
        ((IntBuffer) bufferView.position(offset)).put(data, srcOffset, count);
        updateCount++;
    }

    @Override
    public void writeShorts(int offset, short[] data, int srcOffset, int count) {
        ((ShortBuffer) bufferView.position(offset)).put(data, srcOffset, count);
        updateCount++;
    }

    @Override
    protected void setLayout(int type, int components, int vertexCount) {
        super.setLayout(type, components, vertexCount);

        // Size is components times vertexCount, given to BufferUtil.allocate with the type; 3
        // components over 10 vertices request 30.
        ByteBuffer newBuf = BufferUtil.allocate(type, components * vertexCount, getByteOrder());
        replaceBuffer(newBuf, 0, componentCount * getComponentSize());
    }

    @Override
    protected void onDispose() {
        super.onDispose();
        // Frees the storage once and nulls both references, so a second dispose does nothing here.
        if (buffer != null) {
            BufferUtil.free(buffer);
            buffer = null;
            bufferView = null;
        }
    }
}
