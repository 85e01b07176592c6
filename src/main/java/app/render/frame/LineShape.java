package app.render.frame;

import app.render.geom.Bounds;
import app.render.geom.RenderSink;
import app.render.math.Vector3;
import app.render.util.BoxUtil;
import app.view.DrawParams;

/** A line from (x1, y1) to (x2, y2) with a width; its bounds are the box of the two ends. */
public abstract class LineShape extends RenderNode {
    private float x1, y1, x2, y2;
    private float lineWidth = 1.0f;
    private int size;

    protected LineShape(SceneGraphNode owner, int type, int layer, int attributes) {
        super(owner, type, layer, attributes);
    }

    protected LineShape(LineShape other) {
        super(other);
        x1 = other.x1;
        y1 = other.y1;
        x2 = other.x2;
        y2 = other.y2;
        lineWidth = other.lineWidth;
        size = other.size;
    }

    public void setBounds(float x1, float y1, float x2, float y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        invalidateLayout();
    }

    public final void setEndpoints(float x1, float y1, float x2, float y2) {
        setBounds(x1, y1, x2, y2);
    }

    /** Forgets the ends; the line is set again through setBounds. */
    public void resetEdge() {
        x1 = y1 = x2 = y2 = 0.0f;
    }

    public final float getLineWidth() {
        return lineWidth;
    }

    public final void setLineWidth(float width) {
        lineWidth = width;
        requestRedraw();
    }

    public final void setSize(int size) {
        if (size != this.size) {
            this.size = size;
            onSizeChanged(size);
        }
    }

    protected void onSizeChanged(int size) {
        this.size = size;
    }

    @Override
    protected final Bounds layoutInto(Bounds areaBounds, Bounds outputBounds) {
        return transformBounds(areaBounds, outputBounds);
    }

    /** The box of the two ends, widened by half the line width. */
    protected Bounds transformBounds(Bounds input, Bounds output) {
        float half = lineWidth * 0.5f;
        output.set(Math.min(x1, x2) - half, Math.min(y1, y2) - half, Math.max(x1, x2) + half, Math.max(y1, y2) + half);
        return output;
    }

    /** Reports a hit where the sink's ray meets the line's box. */
    public void drawSelf(RenderSink sink, float alpha, DrawParams params) {
        float distance = computeDistance(sink);
        if (distance != Float.MAX_VALUE)
            BoxUtil.drawInto(this, Vector3.ORIGIN, distance, params, 0);
    }
}
