package app.render.gl;

import java.nio.ByteBuffer;
import java.util.HashMap;

import app.render.transform.UniformScaleTransform;
import app.morph.Renderer3D;
import app.morph.SceneRenderer;

/**
 * A 3D renderer that draws from buffers it holds: a buffer index is bound to a target slot,
 * uploads copy bytes into the bound buffer, and applyPending sets the vertex arrays and transforms
 * the next draw reads.
 */
public abstract class BufferedRenderable extends Renderer3D {
    private final int[] bound = new int[4];
    private final HashMap<Integer, ByteBuffer> stores = new HashMap<Integer, ByteBuffer>();
    protected VertexBuffer[] pendingArrays;
    protected UniformScaleTransform pendingTransform;
    protected UniformScaleTransform[] pendingAux;
    protected int pendingStride;

    protected BufferedRenderable(SceneRenderer sceneNode) {
        super(sceneNode);
    }

    /** Binds the buffer index to the target slot. */
    public void setLayerIndex(int target, int index) {
        bound[target] = index;
    }

    /** Replaces the store of the buffer bound to target with the first size bytes of data. */
    public void uploadBuffer(int target, ByteBuffer data, int size, int usage) {
        ByteBuffer store = ByteBuffer.allocate(size).order(data.order());
        ByteBuffer src = data.duplicate();
        src.position(0).limit(size);
        store.put(src);
        stores.put(bound[target], store);
    }

    /** Copies size bytes of data from offset into the bound buffer at the same offset. */
    public void uploadBufferRange(int target, ByteBuffer data, int offset, int size, int usage) {
        ByteBuffer store = stores.get(bound[target]);
        if (store == null || store.capacity() < offset + size) {
            uploadBuffer(target, data, offset + size, usage);
            return;
        }
        ByteBuffer src = data.duplicate();
        src.position(offset).limit(offset + size);
        ByteBuffer dst = store.duplicate();
        dst.position(offset);
        dst.put(src);
    }

    public void applyPending(VertexBuffer[] arrays, UniformScaleTransform transform, UniformScaleTransform[] aux) {
        applyPendingIndexed(arrays, transform, aux, 0);
    }

    /** Sets the arrays the next draw reads, interleaved with the stride when it is not 0. */
    public void applyPendingIndexed(VertexBuffer[] arrays, UniformScaleTransform transform, UniformScaleTransform[] aux, int stride) {
        pendingArrays = arrays;
        pendingTransform = transform;
        pendingAux = aux;
        pendingStride = stride;
    }
}
