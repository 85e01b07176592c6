/*
 * Group node that caches the drawing of its children in a QuadBuffer and replays that buffer each
 * frame. When the rebuild bit (group 3, bit 2) is set, draw points the renderer's pipeline at the
 * buffer, draws the children once with an identity transform at level 255, and restores the old
 * pipeline. After that the buffer is drawn with the real parent transform. The constructor and
 * every level change set the rebuild bit again.
 */
package app.render.quad;

import app.morph.BaseRenderer;
import app.morph.Renderer3D;
import app.render.frame.GroupNode;
import app.gfx.frame.DrawPipeline;
import app.render.transform.Transform;
import app.render.transform.Transforms;
import app.scroll.RenderContext;

public class ClipGroup extends GroupNode
{
    private QuadBuffer fill;

    @Override
    public void draw(final RenderContext ctx, final Transform parentWorldTransform, final int level) {
        final Renderer3D rc = (Renderer3D)ctx;
        // The bit is cleared before rebuilding, so a later frame redraws the children only after
        // something sets it again.
        if (this.testFlags(3, 2)) {
            this.clearFlags(3, 2);
            final DrawPipeline prev = rc.getPipeline();
            rc.setPipeline(this.fill);
            this.fill.markDirty();
            super.draw(rc, Transforms.IDENTITY, 255);
            // The previous pipeline must be restored, or later nodes would keep writing into this
            // group's buffer.
            rc.setPipeline(prev);
            // Unless group 4 has bit 4 set, flipY runs with the current appearance alpha after the
            // capture.
            if (!this.testFlags(4, 4)) {
                this.fill.flipY(this.getAppearance().getAlpha());
            }
        }
        rc.setLayer(this.getLayerId(), level);
        this.fill.draw(rc, parentWorldTransform, level);
    }
    
    @Override
    protected void onRelease() {
        super.onRelease();
        if (this.fill != null) {
            this.fill.release();
        }
    }
    
    public ClipGroup(final BaseRenderer owner, final int style, final int renderableKind, final int attributes) {
        super(owner, style, renderableKind, attributes);
        // Setting the rebuild bit here makes the first draw capture the children.
        this.setFlags(3, 2);
        this.fill = owner.createSampler(0, VertexFlags.flagsWithOffset(attributes, true));
        this.fill.setContent(owner.prepareBuffer(attributes));
    }
    
    @Override
    protected void onLevelChanged(final int size) {
        super.onLevelChanged(size);
        this.setFlags(3, 2);
    }
}
