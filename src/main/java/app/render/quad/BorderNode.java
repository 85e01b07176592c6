/*
 * Scene node that draws a line shape through a RectOutline it owns. draw selects the node's layer
 * and then delegates to the outline. Resizing swaps the outline's content buffer, and setBounds
 * rebuilds the outline geometry. Release, reset and copy are each passed on to the outline, so the
 * outline lives and dies with this node.
 */
package app.render.quad;

import app.morph.BaseNode;
import app.morph.BaseRenderer;
import app.morph.EffectNode;
import app.morph.NodeHolder;
import app.morph.Renderer3D;
import app.render.frame.LineShape;
import app.render.geom.Bounds;
import app.render.geom.RenderSink;
import app.render.math.Vector3;
import app.render.transform.Transform;
import app.render.util.BoxUtil;
import app.scroll.Orientation;
import app.scroll.RenderContext;
import app.view.DrawParams;

public class BorderNode extends LineShape implements NodeHolder
{
    /**
     * Owned outline primitive; created in the constructor, deep-copied by the copy constructor and
     * released in onRelease.
     */
    private RectOutline edge;

    @Override
    public final BaseNode getNode() {
        return this.edge;
    }

    @Override
    public Object copy() {
        return new BorderNode(this);
    }

    @Override
    public void drawSelf(final RenderSink sink, final float alpha, final DrawParams dp) {
        // Draws through BoxUtil either when flag group 2 has bit 256 set or when the outline's
        // measured distance to the sink is under the line width.
        if (this.testFlags(2, 256) || this.edge.measureDistance(sink) < this.getLineWidth()) {
            BoxUtil.drawInto(this, Vector3.ORIGIN, alpha, dp, 0);
        }
    }

    @Override
    public void draw(final RenderContext ctx, final Transform parentWorldTransform, final int level) {
        final Renderer3D rc = (Renderer3D)ctx;
        rc.setLayer(this.getLayerId(), level);
        this.edge.draw(rc, parentWorldTransform, level);
    }
    
    @Override
    protected void onSizeChanged(final int size) {
        super.onSizeChanged(size);
        // Chooses a buffer for attribute 4 combined with the new size via Orientation.withFlag,
        // then makes the outline draw from it.
        final EffectNode fill = ((BaseRenderer)this.getOwner()).selectBuffer(Orientation.withFlag(this.getAttribute(4), size));
        this.edge.setContent(fill);
    }
    
    @Override
    public void resetEdge() {
        super.resetEdge();
        this.edge.reset();
    }
    
    @Override
    protected Bounds transformBounds(final Bounds input, final Bounds output) {
        this.edge.fillBounds(output);
        return output;
    }
    
    @Override
    public void setBounds(final float x, final float y, final float w, final float h) {
        // Resetting first clears the outline, so repeated setBounds calls replace the segment
        // instead of piling segments up.
        this.resetEdge();
        super.setBounds(x, y, w, h);
        this.edge.line(x, y, w, h);
    }
    
    @Override
    protected void onRelease() {
        super.onRelease();
        this.edge.release();
    }
    
    public BorderNode(final BaseRenderer owner, final int style, final int renderableKind, final int flags) {
        super(owner, style, renderableKind, flags);
        // The outline is created with primitive type 1, and its flags come from flagsPlain without
        // the filter bit.
        this.edge = owner.createPrimitive(1, VertexFlags.flagsPlain(flags, false));
        this.edge.setContent(owner.selectBuffer(flags));
    }
    
    public BorderNode(final BorderNode original) {
        super(original);
        this.edge = (RectOutline)original.edge.copy();
    }
}
