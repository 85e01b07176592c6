package app.render.frame;

import app.geom.shape.Rect;
import app.render.geom.Bounds;
import app.render.geom.RenderSink;
import app.render.geom.Vec4;
import app.render.math.Vector3;
import app.render.transform.Transform;
import app.render.util.BoxUtil;
import app.scene.Board;
import app.scene.LayoutNode;
import app.scroll.RenderContext;
import app.view.DrawParams;

/**
 * A sprite frame, or a route along a list of points: the points from base on are drawn, up to the
 * point count, and position is the point the last dash pass reached. The extent is the region the
 * route is kept to, empty when it is not kept to one.
 */
public abstract class SpriteNode extends RenderNode {
    public int imageIndex;
    public final Rect sourceRect = new Rect();
    protected short position;
    protected final Vec4 extent = new Vec4();
    private int frameIndex;
    private float offsetX, offsetY;
    private PointList points;
    private int base;
    private int pointCount;

    protected SpriteNode(SceneGraphNode owner, int type, int layer, int attributes) {
        super(owner, type, layer, attributes);
    }

    protected SpriteNode(SpriteNode other) {
        super(other);
        imageIndex = other.imageIndex;
        sourceRect.x = other.sourceRect.x;
        sourceRect.y = other.sourceRect.y;
        sourceRect.width = other.sourceRect.width;
        sourceRect.height = other.sourceRect.height;
        extent.copyFrom(other.extent);
        frameIndex = other.frameIndex;
        offsetX = other.offsetX;
        offsetY = other.offsetY;
        points = other.points;
        base = other.base;
        pointCount = other.pointCount;
        position = other.position;
    }

    public abstract void setFrame(int frameIndex);

    /** Draws the sprite into the context. */
    public abstract void renderTo(RenderContext context, Transform transform, int pass);

    @Override
    public void draw(RenderContext context, Transform transform, int level) {
        renderTo(context, transform, level);
    }

    public final void setFrameRegion(int frameIndex, int imageIndex, float x, float y, float width, float height, float offsetX, float offsetY) {
        this.frameIndex = frameIndex;
        this.imageIndex = imageIndex;
        sourceRect.x = x;
        sourceRect.y = y;
        sourceRect.width = width;
        sourceRect.height = height;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        invalidateLayout();
    }

    @Override
    public final int getFrameIndex() {
        return frameIndex;
    }

    /** The route: points from base on. */
    public final void setRoute(PointList points, int base) {
        this.points = points;
        this.base = base;
        pointCount = 0;
        position = 0;
        invalidateLayout();
    }

    public final PointList getPoints() {
        return points;
    }

    public final int getBase() {
        return base;
    }

    public final void setPointCount(int count) {
        pointCount = count;
    }

    public final int getSegmentCount() {
        return pointCount > 1 ? pointCount - 1 : 0;
    }

    public final int getRenderKey() {
        return getLayerId();
    }

    @Override
    protected Bounds layoutInto(Bounds areaBounds, Bounds outputBounds) {
        Bounds clipped = clipSegment(areaBounds, outputBounds);
        if (clipped == null) {
            outputBounds.set(areaBounds.minX + offsetX, areaBounds.minY + offsetY,
                    areaBounds.minX + offsetX + sourceRect.width, areaBounds.minY + offsetY + sourceRect.height);
            clipped = outputBounds;
        }
        applyStroke(clipped);
        return clipped;
    }

    /** The frame placed in the area and cut to it; null when there is nothing to cut. */
    protected Bounds clipSegment(Bounds start, Bounds end) {
        if (sourceRect.width <= 0.0f || sourceRect.height <= 0.0f)
            return null;
        end.set(Math.max(start.minX, start.minX + offsetX), Math.max(start.minY, start.minY + offsetY),
                Math.min(start.maxX, start.minX + offsetX + sourceRect.width), Math.min(start.maxY, start.minY + offsetY + sourceRect.height));
        return end;
    }

    /** Puts the bounds in order once the drawn part has been added. */
    protected void applyStroke(Bounds bounds) {
        bounds.normalize();
    }

    /** Reports a hit where the sink's ray meets the sprite. */
    public void draw(RenderSink sink, float scale, DrawParams params) {
        float distance = computeDistance(sink);
        if (distance != Float.MAX_VALUE)
            BoxUtil.drawMarker(this, Vector3.ANCHOR, distance, params, 0);
    }

    /** Moves the drawn part of the route on to point to, having reached point from. */
    public void drawDashes(int from, int to, float marchOffset, float colorOffset, float scaleX, float scaleY, float alpha, float fade) {
        setPointCount(to);
        position = (short) from;
        requestRedraw();
    }

    public boolean isVisibleTo(LayoutNode node) {
        return contains(node);
    }

    public void setSelection(Board board) {
        Board old = getFilter();
        setFilter(board);
        if (board == null && old != null)
            onDetach();
    }

    /** Called when the sprite leaves its board: the route starts again on return. */
    protected void onDetach() {
        position = 0;
        pointCount = 0;
    }

    public void setEnabled(boolean enabled) {
        setVisible(enabled);
    }
}
