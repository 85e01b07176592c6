/*
 * Packs the attribute arrays of a vertex group into one interleaved byte buffer and sends it to
 * the renderer. It records the lowest and highest changed byte so that later draws upload only
 * that range. setInterleaved allocates the buffer and rebinds each VertexBuffer into it at its own
 * byte offset. From then on those arrays report their writes back through markDirty. channelValue
 * holds whatever setValue stores, and -1 means unset, which makes the next renderTo upload the
 * whole buffer.
 */
package app.render.gl;

import app.buffers.BufferUtil;
import app.ref.References;
import app.morph.BaseRenderer;
import app.morph.Renderer3D;
import app.morph.VertexAttribArray;
import app.util.BatchListener;
import ints.batch.IntChannel;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

/**
 * Vertex buffer group that interleaves its attributes into one shared buffer
 * and uploads only the changed byte range before drawing.
 */
public class DynamicVertexBuffer extends VertexBufferGroup implements IntChannel, BatchListener {
    private GlRenderSystem renderSystem;
    /**
     * Bytes per vertex in the interleaved buffer, taken from computeStride(true) when
     * setInterleaved runs.
     */
    private int stride;
    private ByteBuffer buffer;
    /**
     * Cached float view of buffer; setInterleaved stores the byte buffer itself here, so
     * setDirectData rebuilds the float view on first use.
     */
    private Buffer floatView;
    /**
     * dirtyMin and dirtyMax bound the changed bytes inclusively; dirtyMin at capacity with
     * dirtyMax at -1 means nothing is pending.
     */
    private int dirtyMin, dirtyMax, channelValue;


    protected DynamicVertexBuffer(DynamicVertexBuffer v) {
        super(v);

        this.renderSystem = v.renderSystem;
        this.stride = v.stride;

        // The copy gets its own byte buffer instead of sharing the source's storage.
        this.buffer = BufferUtil.copy(v.buffer, getByteOrder());

        this.dirtyMin = v.dirtyMin;
        this.dirtyMax = v.dirtyMax;

        // mark as new so the buffer object is created on the next render
        channelValue = -1;

        // Every instance joins the render system's channel set, and onDispose removes it again.
        renderSystem.registerPipe(this);
    }

    public DynamicVertexBuffer(final BaseRenderer gs, final int count) {
        super(gs, count);

        // The renderer's scene node must be a GlRenderSystem, or the cast throws
        // ClassCastException.
        this.renderSystem = (GlRenderSystem) gs.getSceneNode();

        channelValue = -1;

        renderSystem.registerPipe(this);
    }

    /**
     * Each attribute starts where the previous one's stride ends: a position of stride 12 followed
     * by a normal of stride 12 places the normal at byte offset 12 of every vertex.
     */
    private void fillVertexBuffers(ByteBuffer buffer, int bufferStride) {
        int offset = 0;
        for (int n = 0; n < attribs.length; n++) {
            VertexBuffer gb = (VertexBuffer) attribs[n];
            VertexBuffer updatedBuffer = prepareBuffer(gb, buffer, offset, bufferStride);

            if (updatedBuffer != gb) {
                // When prepareBuffer returned a copy, the copy takes the old array's slot through
                // References.swap.
                attribs[n] = (VertexAttribArray) References.swap(this, updatedBuffer, gb);
            }
            offset += updatedBuffer.computeStride(true);
        }
        ((Buffer) buffer).rewind();
    }

    private VertexBuffer prepareBuffer(VertexBuffer gb, ByteBuffer buffer, int offset, int stride) {
        // shared arrays are copied before being rebound to the interleaved buffer
        if (gb.getRefCount() > 1) {
            gb = (VertexBuffer) gb.copy();
        }

        // The array from createData is taken before setBuffer and written back after it, so the
        // attribute's data lands in the interleaved buffer at its offset.
        Object scratchArray = gb.createData();

        gb.setBuffer(buffer, offset, stride, this);

        gb.writeData(0, scratchArray, 0, gb.getVertexCount(), gb.getDataType());

        return gb;
    }

    @Override
    protected void onDispose() {
        super.onDispose();
        // Only a channel that holds a value other than -1 is disabled in the render system.
        if (channelValue != -1) {
            renderSystem.enableListener(this, false);
        }
        if (buffer != null) {
            BufferUtil.free(buffer);
            buffer = null;
            floatView = null;
        }
        renderSystem.removeListener(this);
    }

    @Override
    public Object copy() {
        return new DynamicVertexBuffer(this);
    }

    @Override
    public final int getByteSize() {
        return baseOffset * stride;
    }

    @Override
    protected final boolean hasIndices() {
        return (buffer != null);
    }

    /**
     * Both this and hasIndices report true only after setInterleaved has allocated the shared
     * buffer.
     */
    @Override
    public boolean isDynamic() {
        return (buffer != null);
    }

    /**
     * Widens the inclusive dirty range to cover size bytes from offset: from the empty state,
     * markDirty(24, 12) gives dirtyMin 24 and dirtyMax 35.
     */
    @Override
    public void markDirty(int offset, int size) {
        if (offset < dirtyMin) {
            dirtyMin = offset;
        }
        offset += (size - 1);
        if (offset > dirtyMax) {
            dirtyMax = offset;
        }
    }

    @Override
    public void onFree() {
        super.onFree();
        // Builds the interleaved buffer only when none exists yet.
        if (!isDynamic()) {
            setInterleaved();
        }
    }

    @Override
    public void clearAll() {
        super.clearAll();
    }

    @Override
    protected void renderTo(Renderer3D gs) {
        BufferedRenderable backing = (BufferedRenderable) gs;
        // With no value yet, the channel is enabled, the whole buffer is uploaded and the dirty
        // range is reset.
        if (channelValue == -1) {
            // onFree runs setInterleaved when the buffer is missing, so buffer is non-null for the
            // capacity read.
            if (buffer == null) {
                onFree();
            }
            int len = buffer.capacity();
            renderSystem.enableListener(this, true);
            backing.setLayerIndex(0, channelValue);
            backing.uploadBuffer(0, buffer, len, renderSystem.lookupIndex(128));
            dirtyMin = len;
            dirtyMax = -1;
            baseOffset = 0;
        } else {
            backing.setLayerIndex(0, channelValue);
        }

        // Later draws send only dirtyMin through dirtyMax: dirtyMin 24 and dirtyMax 35 upload 12
        // bytes starting at byte 24.
        if (dirtyMax != -1) {
            backing.uploadBufferRange(0, buffer, dirtyMin, dirtyMax - dirtyMin + 1, renderSystem.lookupIndex(128));
            dirtyMin = buffer.capacity();
            dirtyMax = -1;
            baseOffset = 0;
        }

        VertexBuffer[] specs = (VertexBuffer[]) attribs;
        backing.applyPendingIndexed(specs, primaryBuffer, auxBuffers, stride);
    }

    @Override
    public void setDirectData(int offset, float[] array, int arrayOffset, int vertexCount) {
        FloatBuffer fbuf;

        // The float view is made on first use and cached; setInterleaved leaves a ByteBuffer here,
        // which fails the instanceof test.
        if (floatView instanceof FloatBuffer) {
            fbuf = (FloatBuffer) floatView;
        } else {
            fbuf = (FloatBuffer) BufferUtil.view(buffer, 4);
            floatView = fbuf;
        }

        ((Buffer) fbuf).position(offset / 4);
        // offset is in bytes and is divided by 4 to get the float position; 3 vertices of stride
        // 24 put 18 floats.
        fbuf.put(array, arrayOffset, stride * vertexCount / 4);
        // The dirty range covers whole vertices in bytes, from offset onward.
        markDirty(offset, vertexCount * stride);
    }

    @Override
    public void setInterleaved() {
        int localStride = computeStride(true);
        int verts = getVertexCount();
        // Allocates vertex count times stride bytes, so 100 vertices of stride 24 take 2400 bytes.
        buffer = BufferUtil.allocateBytes(verts * localStride, getByteOrder());
        floatView = buffer;
        stride = localStride;

        // Starts with an empty dirty range, because the full upload happens while the channel is
        // still unset.
        dirtyMin = buffer.capacity();
        dirtyMax = -1;
        baseOffset = 0;

        fillVertexBuffers(buffer, localStride);
    }

    /**
     * The value stored through setValue, or -1 until one is set.
     */
    @Override
    public final int getValue() {
        return channelValue;
    }

    @Override
    public void setValue(int id) {
        channelValue = id;
    }
}
