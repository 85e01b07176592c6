/*
 * Shape node that draws the outline of its bounds through a RectOutline it owns. Each bounds
 * update clears the outline and writes four edges for the new rectangle. draw selects the layer
 * and delegates to the outline. Size changes swap the outline's content buffer, and copy and
 * release are passed on to the outline.
 */
package app.render.quad;

import app.morph.BaseNode;
import app.morph.BaseRenderer;
import app.morph.EffectNode;
import app.morph.Renderer3D;
import app.render.geom.Bounds;
import app.render.geom.RenderSink;
import app.render.math.Vector3;
import app.render.transform.Transform;
import app.render.util.BoxUtil;
import app.scroll.Orientation;
import app.scroll.RenderContext;
import app.view.DrawParams;

public class StrokeNode extends BaseShape
{
    private RectOutline edge;

    @Override
    public final BaseNode getNode() {
        return this.edge;
    }

    @Override
    public Object copy() {
        return new StrokeNode(this);
    }

    @Override
    public void drawSelf(final RenderSink sink, final float alpha, final DrawParams dp) {
        // Draws through BoxUtil when flag group 2 has bit 256 set or when the outline lies closer
        // to the sink than the stroke width.
        if (this.testFlags(2, 256) || this.edge.measureDistance(sink) < this.getStrokeWidth()) {
            BoxUtil.drawInto(this, Vector3.ORIGIN, alpha, dp, 0);
        }
    }

    @Override
    public void draw(final RenderContext rc, final Transform parentWorldTransform, final int level) {
        ((Renderer3D)rc).setLayer(this.getLayerId(), level);
        this.edge.draw((Renderer3D)rc, parentWorldTransform, level);
    }

    @Override
    protected void onSizeChanged(final int size) {
        super.onSizeChanged(size);
        final EffectNode fill = ((BaseRenderer)this.getOwner()).selectBuffer(Orientation.withFlag(this.getAttribute(4), size));
        this.edge.setContent(fill);
    }

    @Override
    protected void updateBounds(final Bounds rect) {
        // Resetting first keeps old edges from building up when the bounds change.
        this.edge.reset();
        this.edge.rect(rect.minX, rect.minY, rect.maxX, rect.maxY);
    }
    
    @Override
    protected void onRelease() {
        super.onRelease();
        this.edge.release();
    }
    
    public StrokeNode(final BaseRenderer owner, final int style, final int renderableKind, final int attributes) {
        super(owner, style, renderableKind, attributes);
        // Bit 256 starts cleared, so drawSelf depends only on the distance test until something
        // sets it.
        this.clearFlags(2, 256);
        // The outline uses primitive type 4, unlike the type 1 used by BorderNode.
        this.edge = owner.createPrimitive(4, VertexFlags.flagsPlain(attributes, false));
        this.edge.setContent(owner.selectBuffer(attributes));
    }
    
    protected StrokeNode(final StrokeNode original) {
        super(original);
        this.edge = (RectOutline)original.edge.copy();
    }
}
