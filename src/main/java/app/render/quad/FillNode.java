/*
 * Shape node that draws a single filled rectangle from a QuadBuffer. Each bounds update empties
 * the buffer and writes one quad for the new rectangle. draw selects the layer and then hands off
 * to the buffer. A size change swaps the buffer's content, and release and copy are passed on to
 * the buffer.
 */
package app.render.quad;

import app.morph.BaseNode;
import app.morph.BaseRenderer;
import app.morph.EffectNode;
import app.morph.Renderer3D;
import app.render.geom.Bounds;
import app.render.transform.Transform;
import app.scroll.Orientation;
import app.scroll.RenderContext;

public class FillNode extends BaseShape
{
    private QuadBuffer fill;

    @Override
    public final BaseNode getNode() {
        return this.fill;
    }

    @Override
    public Object copy() {
        return new FillNode(this);
    }

    @Override
    public void draw(final RenderContext rc, final Transform parentWorldTransform, final int level) {
        ((Renderer3D)rc).setLayer(this.getLayerId(), level);
        this.fill.draw((Renderer3D)rc, parentWorldTransform, level);
    }

    @Override
    protected void onSizeChanged(final int size) {
        super.onSizeChanged(size);
        // Uses the same buffer choice as the other shape nodes: attribute 4 combined with the new
        // size.
        final EffectNode fill = ((BaseRenderer)this.getOwner()).selectBuffer(Orientation.withFlag(this.getAttribute(4), size));
        this.fill.setContent(fill);
    }

    @Override
    protected void updateBounds(final Bounds rect) {
        // markDirty comes first so the quad starts a fresh batch and is not bridged to a stale
        // previous quad.
        this.fill.markDirty();
        this.fill.addQuad(rect.minX, rect.minY, rect.maxX, rect.maxY);
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        this.fill.release();
    }

    public FillNode(final BaseRenderer owner, final int style, final int renderableKind, final int attributes) {
        super(owner, style, renderableKind, attributes);
        // The mask removes bit 0x10, which flagsWithOffset starts from. The result equals
        // flagsPlain(attributes, false), and the sampler uses type 1.
        this.fill = owner.createSampler(1, VertexFlags.flagsWithOffset(attributes, false) & 0xFFFFFFEF);
        this.fill.setContent(owner.selectBuffer(attributes));
    }

    protected FillNode(final FillNode original) {
        super(original);
        this.fill = (QuadBuffer)original.fill.copy();
    }
}
