/*
 * Image sprite that renders itself once into a QuadBuffer and reuses that buffer for later frames.
 * Binding a texture sets the rebuild bit. draw then redirects the renderer's pipeline into the
 * buffer, draws the sprite with an identity transform and restores the pipeline. After that the
 * buffer is drawn with the real parent transform and level. Visibility and filter changes toggle
 * whether the buffer is attached, and copy and release are passed on to the buffer.
 */
package app.render.quad;

import app.morph.BaseNode;
import app.morph.BaseRenderer;
import app.morph.NodeHolder;
import app.morph.Renderer3D;
import app.render.frame.ImageSprite;
import app.render.frame.FrameTexture;
import app.gfx.frame.DrawPipeline;
import app.render.transform.Transform;
import app.render.transform.Transforms;
import app.scene.Board;
import app.scene.LayoutNode;
import app.scroll.RenderContext;

public class OutlineNode extends ImageSprite implements NodeHolder
{
    /**
     * Final, so every instance keeps the same buffer for its whole life; the copy constructor
     * deep-copies it.
     */
    private final QuadBuffer fill;

    @Override
    public final BaseNode getNode() {
        return this.fill;
    }

    /**
     * Same rule as FitNode.contains: the superclass check must pass and the other node must be an
     * equivalent NodeHolder.
     */
    @Override
    public boolean contains(final LayoutNode node) {
        if (!super.contains(node)) {
            return false;
        }
        if (node instanceof NodeHolder) {
            if (!BaseNode.areEquivalent(this, (NodeHolder)node)) {
                return false;
            }
        }
        else {
            return false;
        }
        return true;
    }
    
    @Override
    protected void onBind(final FrameTexture texture) {
        super.onBind(texture);
        // A new texture invalidates the cached quads.
        this.setFlags(3, 2);
    }

    @Override
    public Object copy() {
        return new OutlineNode(this);
    }

    @Override
    public void draw(final RenderContext ctx, final Transform parentWorldTransform, final int level) {
        final Renderer3D rc = (Renderer3D)ctx;
        // The rebuild is skipped when the bit is clear, so the same buffer is redrawn unchanged.
        if (this.testFlags(3, 2)) {
            this.clearFlags(3, 2);
            final DrawPipeline prev = rc.getPipeline();
            rc.setPipeline(this.fill);
            this.fill.markDirty();
            super.draw(rc, Transforms.IDENTITY, 255);
            rc.setPipeline(prev);
            // flipY runs with the appearance alpha unless group 4 has bit 4 set.
            if (!this.testFlags(4, 4)) {
                this.fill.flipY(this.getAppearance().getAlpha());
            }
        }
        rc.setLayer(this.getLayerId(), level);
        this.fill.draw(rc, parentWorldTransform, level);
    }
    
    @Override
    public void setFilter(final Board f) {
        super.setFilter(f);
        // When a filter is present, the buffer is attached only if flag 1024 is set.
        this.fill.setAttached(f != null && this.hasFlag(1024));
    }
    
    @Override
    public void setVisible(final boolean active) {
        super.setVisible(active);
        this.fill.setAttached(active);
    }
    
    @Override
    protected void onRelease() {
        super.onRelease();
        this.fill.release();
    }
    
    public OutlineNode(final BaseRenderer owner, final int style, final int renderableKind, final int attributes) {
        super(owner, style, renderableKind, attributes);
        this.fill = owner.createSampler(1, VertexFlags.flagsWithOffset(attributes, true));
        this.fill.setContent(owner.prepareBuffer(attributes));
        // 11 is 8 | 2 | 1, which includes the rebuild bit 2, so the first draw fills the buffer.
        this.setFlags(3, 11);
    }
    
    public OutlineNode(final OutlineNode original) {
        super(original);
        this.fill = (QuadBuffer)original.fill.copy();
    }
}
