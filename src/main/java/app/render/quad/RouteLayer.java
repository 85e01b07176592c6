/*
 * Sprite layer that draws a route through its own QuadBuffer, which getNode exposes. It forwards
 * style, attach state, bounds, distance and per-pass movement to that buffer. setRenderer releases
 * any previous buffer before replacing it, and onDetach releases the current one. drawDashes moves
 * the buffer by the offset between two stored points and keeps the pass count and last position
 * between calls.
 */
package app.render.quad;

import app.morph.BaseNode;
import app.morph.BaseRenderer;
import app.morph.NodeHolder;
import app.morph.Renderer3D;
import app.render.util.BoxUtil;
import app.render.frame.BaseSprite;
import app.render.frame.LayerStyle;
import app.render.frame.PointList;
import app.render.geom.Bounds;
import app.render.geom.RenderSink;
import app.render.geom.Vec4;
import app.render.math.Vector3;
import app.render.transform.Transform;
import app.scene.Board;
import app.scene.LayoutNode;
import app.scroll.RenderContext;
import app.view.DrawParams;

public class RouteLayer
        extends BaseSprite
        implements NodeHolder {

    private static final Vec4 scratchStart = new Vec4();
    private static final Vec4 scratchEnd = new Vec4();

    private QuadBuffer renderer;
    private int pass;

    public RouteLayer(BaseRenderer renderer, int flags) {
        super(renderer, flags);
        // At this point setRenderer has no previous buffer to release. Bit 0x40 of flags turns
        // outlining on.
        QuadBuffer buffer = renderer.createSampler(0, VertexFlags.flagsWithOffset(flags, false));
        setRenderer(buffer);
        this.renderer.setContent(renderer.prepareBuffer(flags));
        this.extent.reset();
        setFlagBits(3, 14);
        setOutlined((flags & 0x40) != 0);
    }

    public RouteLayer(RouteLayer original) {
        super(original);
        // The copy gets its own copy of the buffer rather than sharing the original's.
        this.setRenderer((QuadBuffer) original.renderer.copy());
    }

    @Override
    protected Bounds clipSegment(Bounds start, Bounds end) {
        // A non-empty extent turns clipping off by returning null.
        if (!this.extent.isEmpty()) {
            return null;
        }
        return super.clipSegment(start, end);
    }

    @Override
    public void draw(RenderSink sink, float scale, DrawParams params) {
        // Flag 256 in group 2 is set when the layer is not outlined. In that case the marker uses
        // the given scale. Otherwise it uses the buffer's measured distance and is skipped when
        // that distance is Float.MAX_VALUE.
        if (this.testFlags(2, 256)) {
            BoxUtil.drawMarker(this, Vector3.ANCHOR, scale, params, 0);
        } else {
            float dist = this.renderer.measureDistance(sink);
            if (dist != Float.MAX_VALUE) {
                BoxUtil.drawMarker(this, Vector3.ANCHOR, dist, params, 0);
            }
        }
    }

    @Override
    protected void applyStroke(Bounds bounds) {
        // Bounds grow unless flag 4 in group 2 is set while there are no segments.
        if (!this.testFlags(2, 4) || this.getSegmentCount() != 0) {
            this.renderer.expandBounds(bounds);
        }
    }

    @Override
    public boolean isVisibleTo(LayoutNode node) {
        if (!super.isVisibleTo(node)) {
            return false;
        }
        if (!(node instanceof NodeHolder)) {
            return false;
        }
        return BaseNode.areEquivalent(this, (NodeHolder) node);
    }

    @Override
    protected void setLayerStyle(LayerStyle style) {
        super.setLayerStyle(style);
        this.renderer.setStyle(style);
        this.setFlagBits(3, 2);
    }

    protected void setOutlined(boolean outlined) {
        this.setFlagState(2, 256, !outlined);
    }

    protected void setRenderer(QuadBuffer renderer) {
        QuadBuffer prev = this.renderer;
        if (prev != null) {
            prev.release();
        }
        this.renderer = renderer;
    }

    @Override
    public Object copy() {
        return new RouteLayer(this);
    }

    @Override
    public void renderTo(RenderContext context, Transform transform, int pass) {
        Renderer3D sink = (Renderer3D) context;
        sink.setLayer(this.getRenderKey(), pass);
        this.renderer.draw(sink, transform, pass);
    }

    @Override
    public void setSelection(Board board) {
        super.setSelection(board);
        // The buffer is attached only when a board is given and flag 1024 is set; a null board
        // detaches it.
        boolean active = board != null && this.testFlag(1024);
        this.renderer.setAttached(active);
    }

    @Override
    public final BaseNode getNode() {
        return this.renderer;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.renderer.setAttached(enabled);
    }

    @Override
    public void drawDashes(int from, int to, float marchOffset, float colorOffset, float scaleX, float scaleY, float alpha, float fade) {
        PointList points = this.getPoints();
        boolean firstPass = (this.pass == 0);
        // Runs on the first pass, or later when from differs from the stored position. startIdx is
        // 0 on the first pass, otherwise base plus that position.
        if (points != null && (from != this.position || firstPass)) {
            int base = this.getBase();
            int startIdx = firstPass ? 0 : (base + this.position);
            int endIdx = base + from;
            LayerStyle style = this.getStyle();
            float x0 = points.xAt(startIdx);
            float y0 = points.yAt(startIdx);
            float x1 = points.xAt(endIdx);
            float y1 = points.yAt(endIdx);
            float dx = x1 - x0;
            float dy = y1 - y0;
            boolean changed = (dx != 0.0F || dy != 0.0F);
            if (changed) {
                // Mode 1 points are given relative to the style's size.
                if (points.getMode() == 1) {
                    // Example: a 200 by 100 style and a move from (10, 20) to (50, 20) give dx 0.2
                    // and dy 0.
                    dx /= style.getWidth();
                    dy /= style.getHeight();
                }
                this.renderer.translate(dx, dy);
            }
            if (!firstPass) {
                // Only when the rectangle is outside the extent do the old extent and the new
                // rectangle go to the buffer. recycle(2) then returns both pooled vectors.
                if (!this.extent.containsRect(marchOffset, colorOffset, scaleX, scaleY)) {
                    Vec4 buffer1 = Vec4.obtain();
                    Vec4 buffer2 = Vec4.obtain();
                    buffer1.copyFrom(this.extent);
                    buffer2.set4(marchOffset, colorOffset, scaleX, scaleY);
                    this.renderer.transform(buffer1, buffer2);
                    Vec4.recycle(2);
                }
            }
        }
        // Runs on every call, so the next call compares from with this one.
        this.setPointCount(to);
        this.pass++;
        this.position = (short) from;
    }

    @Override
    protected void onDetach() {
        super.onDetach();
        this.renderer.release();
    }

    @Override
    public void setLabel(String label) {
        super.setLabel(label);
    }
}
