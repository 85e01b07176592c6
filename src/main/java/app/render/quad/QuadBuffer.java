/*
 * Vertex batch that also serves as a DrawPipeline, so nodes can point a renderer at it and have
 * images written in as quads. Positions go into the strided float array at dataSize. In mode 4
 * quads are stored as a triangle strip, joined by two degenerate vertices when they are not
 * contiguous. In other modes each quad is two triangles whose winding depends on flag 0x2. Texture
 * coordinates are written into the same array after the positions, at colorOffset. addImage and
 * addTransformedQuad drive the normal path: addQuad, then writeTexCoords. Scratch rectangles are
 * static and reused on every call.
 */
package app.render.quad;

import app.morph.BaseNode;
import app.morph.BaseRenderer;
import app.morph.VertexBatch;
import app.render.frame.FrameTexture;
import app.render.frame.Image;
import app.render.frame.LayerStyle;
import app.gfx.frame.DrawPipeline;
import app.render.geom.Bounds;
import app.morph.Vector4;
import app.render.geom.Vectors;
import app.scroll.Orientation;
import app.geom.shape.Rect;

public class QuadBuffer extends VertexBatch implements DrawPipeline
{
    private static final Rect tmpA;
    private static final Rect tmpB;
    private static final Bounds TMP_RECT;
    /**
     * lastX, lastY and lastZ hold the previous strip quad's top, right and bottom; lastX equal to
     * Float.MAX_VALUE means there is no previous quad.
     */
    private float lastX;
    private float lastY;
    private float lastZ;
    /**
     * Records whether the last strip quad added a bridge, so writeTexCoords can skip the two
     * bridge vertices.
     */
    private boolean bridged;

    @Override
    public void markDirty() {
        super.markDirty();
        // Resetting the sentinel keeps the first quad after a reset from being bridged to the quad
        // before it.
        this.lastX = Float.MAX_VALUE;
    }

    public final void addQuad(final float left, final float top, final float right, final float bottom) {
        final float[] data = this.data;
        final short length = this.stride;
        int pos = this.dataSize;
        // Only x and y are written, at offsets 0 and 1 of each vertex, and stride counts the
        // floats per vertex.
        if (this.typeCode == 4) {
            this.bridged = false;
            // bridge to the previous quad with two degenerate vertices unless they line up
            if (this.lastX != Float.MAX_VALUE && (top != this.lastX || left != this.lastY || bottom != this.lastZ)) {
                data[pos] = this.lastY;
                data[pos + 1] = this.lastZ;
                data[pos + length] = left;
                data[pos + length + 1] = top;
                pos += length * 2;
                this.bridged = true;
            }
            this.lastX = top;
            this.lastY = right;
            this.lastZ = bottom;
            // Strip order is (left, top), (left, bottom), (right, top), (right, bottom).
            data[pos] = left;
            data[pos + 1] = top;
            data[pos + length] = left;
            data[pos + length + 1] = bottom;
            data[pos + length * 2] = right;
            data[pos + length * 2 + 1] = top;
            data[pos + length * 3] = right;
            data[pos + length * 3 + 1] = bottom;
            pos += length * 4;
        }
        else if ((this.flags & 0x2) != 0x0) {
            // With flag 0x2 the triangles are (L,T),(L,B),(R,T) and (R,T),(L,B),(R,B).
            data[pos] = left;
            data[pos + 1] = top;
            data[pos + length] = left;
            data[pos + length + 1] = bottom;
            data[pos + length * 2] = right;
            data[pos + length * 2 + 1] = top;
            data[pos + length * 3] = right;
            data[pos + length * 3 + 1] = top;
            data[pos + length * 4] = left;
            data[pos + length * 4 + 1] = bottom;
            data[pos + length * 5] = right;
            data[pos + length * 5 + 1] = bottom;
            pos += length * 6;
        }
        else {
            // Without flag 0x2 the same layout is mirrored vertically, putting bottom where top
            // was.
            data[pos] = left;
            data[pos + 1] = bottom;
            data[pos + length] = left;
            data[pos + length + 1] = top;
            data[pos + length * 2] = right;
            data[pos + length * 2 + 1] = bottom;
            data[pos + length * 3] = right;
            data[pos + length * 3 + 1] = bottom;
            data[pos + length * 4] = left;
            data[pos + length * 4 + 1] = top;
            data[pos + length * 5] = right;
            data[pos + length * 5 + 1] = top;
            pos += length * 6;
        }
        this.dataSize = pos;
    }

    public final void writeTexCoords(final int numVertices, final boolean updateEnd, final float left, final float top, final float right, final float bottom, final int rot) {
        final float[] data = this.data;
        final short length = this.stride;
        // Writing starts at colorOffset plus two floats for each of the numVertices.
        final int pos = this.colorOffset + numVertices * 2;
        int crtPos = pos;
        if (this.typeCode == 4) {
            // After a bridge, coordinates start two vertices further on.
            if (this.typeCode == 4 && this.bridged) {
                crtPos += length * 2;
            }
            if (rot == 0) {
                data[crtPos] = left;
                data[crtPos + 1] = top;
                data[crtPos + length] = left;
                data[crtPos + length + 1] = bottom;
                data[crtPos + length * 2] = right;
                data[crtPos + length * 2 + 1] = top;
                data[crtPos + length * 3] = right;
                data[crtPos + length * 3 + 1] = bottom;
                // crtPos is left on the quad's last vertex, and updateEnd moves it one stride
                // further. For example, with stride 4 and a start of 2, colorOffset becomes 18,
                // four vertices on.
                crtPos += length * 3;
            }
            else {
                // faceOrders[rot] names the vertex slot for each corner, in the order top-left,
                // top-right, bottom-right, bottom-left.
                final int[] fo = VertexBatch.faceOrders[rot + 0];
                int off = crtPos + fo[0] * length;
                data[off] = left;
                data[off + 1] = top;
                off = crtPos + fo[1] * length;
                data[off] = right;
                data[off + 1] = top;
                off = crtPos + fo[2] * length;
                data[off] = right;
                data[off + 1] = bottom;
                off = crtPos + fo[3] * length;
                data[off] = left;
                data[off + 1] = bottom;
                crtPos += length * 3;
            }
        }
        else {
            float y1 = top;
            float y2 = bottom;
            // The v values are swapped when flag 0x2 is clear, matching the vertical mirroring
            // used by addQuad.
            if ((this.flags & 0x2) == 0x0) {
                y2 = top;
                y1 = bottom;
            }
            if (rot == 0) {
                data[crtPos] = left;
                data[crtPos + 1] = y1;
                data[crtPos + length] = left;
                data[crtPos + length + 1] = y2;
                data[crtPos + length * 2] = right;
                data[crtPos + length * 2 + 1] = y1;
                data[crtPos + length * 3] = right;
                data[crtPos + length * 3 + 1] = y1;
                data[crtPos + length * 4] = left;
                data[crtPos + length * 4 + 1] = y2;
                data[crtPos + length * 5] = right;
                data[crtPos + length * 5 + 1] = y2;
                crtPos += length * 5;
            }
            else {
                final int[] fo = VertexBatch.faceOrders[rot + 0];
                int off = crtPos + fo[0] * length;
                data[off] = left;
                data[off + 1] = y1;
                off = crtPos + fo[1] * length;
                data[off] = right;
                data[off + 1] = y1;
                off = crtPos + fo[2] * length;
                data[off] = right;
                data[off + 1] = y2;
                off = crtPos + fo[3] * length;
                data[off] = left;
                data[off + 1] = y2;
                // the second triangle reuses corners of the first one
                final int from = crtPos + length * 5;
                final int to = crtPos + length * 3;
                // Slot 5 takes slot 3's value before slot 3 is overwritten with slot 2; slot 4
                // then takes slot 1. The second triangle therefore repeats corners of the first.
                data[from] = data[to];
                data[from + 1] = data[to + 1];
                data[from - length * 2] = data[to - length];
                data[from - length * 2 + 1] = data[to - length + 1];
                data[from - length * 2 + length] = data[to - length - length];
                data[from - length * 2 + length + 1] = data[to - length - length + 1];
                // Advancing five strides leaves crtPos on the sixth vertex, so updateEnd places
                // colorOffset at start plus six strides.
                crtPos += length * 5;
            }
        }
        if (updateEnd) {
            this.colorOffset = crtPos + length;
        }
    }

    /**
     * Calls VertexBatch's comparison directly, which stops isEquivalentTo below from recursing
     * back into itself.
     */
    public boolean sameAs(final QuadBuffer other) {
        return super.isEquivalentTo(other);
    }

    /** Grows bounds to take in the position of every vertex written. */
    public void expandBounds(final Bounds bounds) {
        // Only x and y are read from each vertex; z is passed as 0.
        final int n = this.getVertexCount();
        for (int i = 0, p = this.positionOffset; i < n; i++, p += this.stride) {
            bounds.includePoint(this.data[p], this.data[p + 1], 0.0f);
        }
    }

    public void transform(final Vector4 rect, final Vector4 psize) {
        // The positions are transformed in place, with the same array as source and destination,
        // and flag 1 is added afterwards.
        Vectors.transformPoints(this.data, this.data, this.stride, rect, psize);
        this.addFlags(1);
    }

    @Override
    public boolean isEquivalentTo(final BaseNode other) {
        return (other instanceof QuadBuffer) && this.sameAs((QuadBuffer)other);
    }

    @Override
    public void addImage(final FrameTexture tx, final float srcX, final float srcY, final float srcWidth, final float srcHeight, final int rot, final float left, final float top, final float width, final float height, final float mx, final float my, final byte[] indices) {
        // A texture change attaches the new image and marks the buffer dirty, which also breaks
        // the strip chain.
        if (tx != this.renderable) {
            this.attach((Image) tx);
            this.markDirty();
        }
        final float wstep = tx.getWidth();
        final float hstep = tx.getHeight();
        // Source pixels are turned into normalized UVs. For a 256 by 128 texture, a source at x
        // 64, y 32, size 32 by 16 gives u 0.25 to 0.375 and v 0.25 to 0.375.
        final float left2 = srcX / wstep;
        final float top2 = srcY / hstep;
        final float right2 = left2 + srcWidth / wstep;
        final float bottom2 = top2 + srcHeight / hstep;
        // Index bytes are written only when the batch has byte data and indices were passed.
        if (this.byteData != null && indices != null) {
            this.writeVertices(indices, 0);
        }
        this.addTransformedQuad(left, top, left + width, top + height, mx, my, left2, top2, right2, bottom2, rot);
    }

    /**
     * The texture coordinates are written straight after addQuad, because writeTexCoords depends
     * on the bridged flag set by that call and advances colorOffset.
     */
    public final void addTransformedQuad(final float minx, final float miny, final float maxx, final float maxy, final float cx, final float cy, final float minu, final float minv, final float maxu, final float maxv, final int rot) {
        // With no offset and no rotation the rectangle is used as given; otherwise
        // Orientation.rotateRect turns it around (cx, cy) into the scratch rectangle first.
        if (cx == 0.0f && cy == 0.0f && rot == 0) {
            this.addQuad(minx, miny, maxx, maxy);
        }
        else {
            final Rect in = QuadBuffer.tmpB;
            final Rect out = QuadBuffer.tmpA;
            in.left = minx;
            in.top = miny;
            in.right = maxx;
            in.bottom = maxy;
            Orientation.rotateRect(in, out, cx, cy, rot);
            this.addQuad(out.left, out.top, out.right, out.bottom);
        }
        this.writeTexCoords(0, true, minu, minv, maxu, maxv, rot);
    }

    @Override
    public Object copy() {
        return new QuadBuffer(this);
    }

    /**
     * The layer style is the texture the quads are drawn with; a new one marks the buffer dirty.
     */
    public void setStyle(final LayerStyle style) {
        if (style != this.renderable) {
            this.attach((Image) style);
            this.markDirty();
        }
    }

    /**
     * Draws the whole texture at the origin at its own size, so the UVs run from 0 to 1.
     */
    public void addFullImage(final FrameTexture tx, final int rot, final float mx, final float my) {
        final int fontWidth = tx.getWidth();
        final int fontHeight = tx.getHeight();
        this.addImage(tx, 0.0f, 0.0f, fontWidth, fontHeight, rot, 0.0f, 0.0f, fontWidth, fontHeight, mx, my, null);
    }
    
    public QuadBuffer(final BaseRenderer owner, final int typeCode, final int attributes) {
        super(owner, attributes);
        // The type code becomes the mode, and mode 4 selects the strip layout in addQuad.
        this.setMode(typeCode);
    }
    
    public QuadBuffer(final QuadBuffer base) {
        super(base);
        // The strip chain state is copied so that continuing the copy bridges exactly as the
        // original would.
        this.lastX = base.lastX;
        this.lastY = base.lastY;
        this.lastZ = base.lastZ;
    }
    
    static {
        tmpA = new Rect();
        tmpB = new Rect();
        TMP_RECT = new Bounds();
    }
}
