/*
 * Vertex buffer group whose attribute arrays are VertexBuffer instances. It draws by handing them,
 * with the primary buffer and any auxiliary buffers, to a BufferedRenderable. mergeVertexBuffers
 * gathers position, normal, color and texture arrays, in that order, into reused static arrays.
 */
package app.render.gl;

import app.morph.BaseRenderer;
import app.morph.Renderer3D;
import app.morph.VertexAttribArray;
import app.morph.VtxBuffer;
import app.util.ArrayUtil;

public class VertexBufferGroup extends VtxBuffer {
    /**
     * Shared scratch for mergeVertexBuffers; it fits at most five attributes.
     */
    private static VertexBuffer[] scratch = new VertexBuffer[5];
    /**
     * One array per length from 1 to 5, so a merge yields exactly n slots without allocating; the
     * next call with the same length overwrites it.
     */
    private static VertexBuffer[][] sizedCache = {new VertexBuffer[1], new VertexBuffer[2], new VertexBuffer[3],
            new VertexBuffer[4], new VertexBuffer[5]};

    protected VertexBufferGroup(VertexBufferGroup p) {
        super(p);
    }

    protected static VertexBuffer[] mergeVertexBuffers(VertexAttribArray pos, VertexAttribArray norm, VertexAttribArray color,
            VertexAttribArray[] textures) {
        int n = 0;
        if (pos != null) {
            scratch[n++] = (VertexBuffer) pos;
        }
        if (norm != null) {
            scratch[n++] = (VertexBuffer) norm;
        }
        if (color != null) {
            scratch[n++] = (VertexBuffer) color;
        }

        if (textures != null) {
            // append returns how many entries it added, which advances n.
            n += ArrayUtil.append(scratch, n, textures, 0, textures.length);
        }

        // reuse a cached array of exactly the needed length
        VertexBuffer[] merged = sizedCache[n - 1];
        System.arraycopy(scratch, 0, merged, 0, n);
        return merged;
    }


    protected VertexBufferGroup(final BaseRenderer gs, int verts) {
        super(gs, verts);
    }

    @Override
    public Object copy() {
        return new VertexBufferGroup(this);
    }

    @Override
    protected VertexAttribArray[] newAttribArray(int count) {
        // renderTo casts attribs to VertexBuffer[], which holds for arrays created here.
        return new VertexBuffer[count];
    }

    protected void renderTo(Renderer3D gs) {
        BufferedRenderable backing = (BufferedRenderable) gs;
        VertexBuffer[] specs = (VertexBuffer[]) attribs;
        // auxBuffers are passed only when bufferCount is nonzero, otherwise null.
        backing.applyPending(specs, primaryBuffer, bufferCount == 0 ? null : auxBuffers);
    }
}
