/*
 * Keeps vertex attribute data in a ByteBuffer, read and written through a typed view with a byte
 * offset and a byte stride. This lets one class serve either a private packed buffer or a slot
 * inside a shared interleaved one. setBuffer binds outside storage, marks it with flag 64 and
 * keeps a listener. Each write adds offsetBytes, reports the touched bytes to that listener and
 * bumps updateCount. Flag 64 stops setLayout and onDispose from reallocating or freeing storage
 * this object does not own.
 */
package app.render.gl;

import app.buffers.BufferUtil;
import app.math.IntMath;
import app.morph.BaseRenderer;
import app.morph.VertexAttribArray;
import app.util.BatchListener;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

public class VertexBuffer extends VertexAttribArray {
    public int layerIndex = Integer.MIN_VALUE;
    public ByteBuffer buffer;
    private Buffer bufferView;
    private BatchListener batchListener;
    /**
     * Byte offset of this attribute within each vertex, kept as a short, so values must stay below
     * 32768.
     */
    public short offsetBytes;
    /**
     * Bytes between the starts of consecutive vertices.
     */
    public short strideBytes;

    protected VertexBuffer(VertexBuffer v) {
        super(v);
        this.layerIndex = v.layerIndex;
        this.buffer = BufferUtil.copy(v.buffer, getByteOrder());
        this.bufferView = BufferUtil.view(buffer, dataType);
        this.offsetBytes = v.offsetBytes;
        this.strideBytes = v.strideBytes;
    }

    private void replaceBuffer(ByteBuffer buf, int offset, int stride, boolean dynamic) {
        if (buffer != null && !hasFlag(64)) {
            BufferUtil.free(buffer);
        }
        buffer = buf;
        if (buf == null) {
            bufferView = null;
        } else {
            bufferView = BufferUtil.view(buf, dataType);
            // Offset and stride change only when a buffer is attached; a null buffer keeps the old
            // values.
            offsetBytes = (short) offset;
            strideBytes = (short) stride;
        }
        // flag 64 marks a buffer owned by someone else, which is never freed here
        setFlag(64, dynamic);
    }

    protected VertexBuffer(BaseRenderer renderer, int vertices) {
        super(renderer, 405, vertices);
    }

    @Override
    protected void updateFormat(int type, int components, int count, int newMode) {
        super.updateFormat(type, components, count, newMode);
        layerIndex = ((GlRenderSystem) getOwnerBuffer()).lookupIndex(dataType);
    }

    @Override
    public Object copy() {
        return new VertexBuffer(this);
    }

    @Override
    public final int getPadding() {
        return offsetBytes;
    }

    /**
     * Rounds the stride up to a multiple of 4, so 6 becomes 8.
     */
    @Override
    protected final int getPaddingFor(int stride) {
        return IntMath.roundUp(stride, 4);
    }

    @Override
    public void writeBytes(int offset, byte[] data, int srcOffset, int count) {
        // Adding offsetBytes moves offset to this attribute's slot, so offset 48 with offsetBytes
        // 12 starts writing at byte 60.
        offset += offsetBytes;
        BufferUtil.writeBytes((ByteBuffer) bufferView, data, srcOffset, componentCount, strideBytes, offset, count);
        if (batchListener != null) {
            // count is multiplied by the stride, so it counts vertices; 10 vertices, stride 24
            // and byteStride 12 mark 9*24+12 = 228 bytes
            batchListener.markDirty(offset, (count - 1) * strideBytes + byteStride);
        }
        updateCount++;
    }

    @Override
    public void writeInts(int offset, int[] data, int srcOffset, int count) {
        offset += offsetBytes;
        // Int, short and float views are indexed in elements, so the stride and offset are divided
        // by the element size and should be multiples of it.
        BufferUtil.writeInts((IntBuffer) bufferView, data, srcOffset, componentCount, strideBytes / 4, offset / 4, count);
        if (batchListener != null) {
            batchListener.markDirty(offset, (count - 1) * strideBytes + byteStride);
        }
        updateCount++;
    }

    @Override
    public void writeShorts(int offset, short[] data, int srcOffset, int count) {
        offset += offsetBytes;
        // Short elements are two bytes, so byte offset 20 becomes element 10.
        BufferUtil.writeShorts((ShortBuffer) bufferView, data, srcOffset, componentCount, strideBytes / 2, offset / 2, count);
        if (batchListener != null) {
            batchListener.markDirty(offset, (count - 1) * strideBytes + byteStride);
        }
        updateCount++;
    }

    @Override
    public void writeFloats(int offset, float[] data, int srcOffset, int count) {
        offset += offsetBytes;
        BufferUtil.writeFloats((FloatBuffer) bufferView, data, srcOffset, componentCount, strideBytes / 4, offset / 4, count);
        if (batchListener != null) {
            batchListener.markDirty(offset, (count - 1) * strideBytes + byteStride);
        }
        updateCount++;
    }

    @Override
    public void readBytes(byte[] buffer, int offset, int size) {
        // Reads begin at this attribute's own offset and step by strideBytes, while writes add
        // offsetBytes to an offset the caller supplies.
        BufferUtil.readBytes((ByteBuffer) bufferView, buffer, offset, componentCount, strideBytes, offsetBytes, size);
    }

    @Override
    public void readInts(int[] buffer, int offset, int size) {
        BufferUtil.readInts((IntBuffer) bufferView, buffer, offset, componentCount, strideBytes / 4, offsetBytes / 4, size);
    }

    @Override
    public void readFloats(float[] buffer, int offset, int size) {
        BufferUtil.readFloats((FloatBuffer) bufferView, buffer, offset, componentCount, strideBytes / 4, offsetBytes / 4, size);
    }

    @Override
    public void readShorts(short[] buffer, int offset, int size) {
        BufferUtil.readShorts((ShortBuffer) bufferView, buffer, offset, componentCount, strideBytes / 2, offsetBytes / 2, size);
    }

    @Override
    protected void setLayout(int type, int components, int vertexCount) {
        super.setLayout(type, components, vertexCount);
        // an externally owned buffer keeps its layout
        if (!hasFlag(64)) {
            ByteBuffer newBuf = BufferUtil.allocate(type, components * vertexCount, getByteOrder());
            // The new buffer is packed, with a stride of one vertex of this attribute, and false
            // clears flag 64 so the buffer is freed later.
            replaceBuffer(newBuf, 0, componentCount * getComponentSize(), false);
        }
    }

    /**
     * Binds outside storage at the given byte offset and stride, marks it as not owned and sends
     * dirty ranges to bs.
     */
    public final void setBuffer(ByteBuffer buf, int offset, int stride, BatchListener bs) {
        ((Buffer) buf).rewind();
        replaceBuffer(buf, offset, stride, true);
        this.batchListener = bs;
    }

    @Override
    protected void onDispose() {
        super.onDispose();
        if (buffer != null) {
            // Storage marked with flag 64 is only unlinked, never freed, because its owner frees
            // it.
            if (!hasFlag(64)) {
                BufferUtil.free(buffer);
            }
            buffer = null;
            bufferView = null;
        }
    }
}
