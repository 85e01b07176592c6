package app.render.frame;

import app.entity2.LabeledEntity;
import app.render.geom.Bounds;
import app.render.geom.RenderSink;
import app.render.math.Vector3;
import app.render.transform.Transform;
import app.render.util.BoxUtil;
import app.scroll.RenderContext;
import app.view.DrawParams;

/**
 * A filled or stroked rectangle drawn by a renderer. setBounds hands the rectangle to
 * updateBounds, which builds the geometry; the attribute words it was made with are the type, the
 * layer and, at index 4, the attributes its buffers are chosen by.
 */
public abstract class ShapeNode extends LabeledEntity {
    private final int[] attributes = new int[5];
    private final int[] colors = { 0xFFFFFFFF, 0xFFFFFFFF };
    protected final Bounds bounds = new Bounds();
    private float strokeWidth = 1.0f;
    private int size;

    protected ShapeNode(SceneGraphNode owner, int type, int layer, int attributes) {
        super(owner, type, layer);
        this.attributes[0] = type;
        this.attributes[1] = layer;
        this.attributes[4] = attributes;
    }

    protected ShapeNode(ShapeNode other) {
        super(other);
        System.arraycopy(other.attributes, 0, attributes, 0, attributes.length);
        System.arraycopy(other.colors, 0, colors, 0, colors.length);
        bounds.set(other.bounds);
        strokeWidth = other.strokeWidth;
        size = other.size;
    }

    public abstract void draw(RenderContext context, Transform transform, int level);

    /** Builds the geometry for a new rectangle. */
    protected abstract void updateBounds(Bounds rect);

    public final int getAttribute(int index) {
        return attributes[index];
    }

    public final int getLayerId() {
        return attributes[1];
    }

    public final boolean testFlags(int word, int bits) {
        return hasFlags(word, bits);
    }

    public final void setBounds(float left, float top, float right, float bottom) {
        bounds.set(left, top, right, bottom);
        updateBounds(bounds);
    }

    public final Bounds getBounds() {
        return bounds;
    }

    public void setColor(int slot, int color) {
        colors[slot] = color;
    }

    public final int getColor(int slot) {
        return colors[slot];
    }

    public final float getStrokeWidth() {
        return strokeWidth;
    }

    public final void setStrokeWidth(float width) {
        strokeWidth = width;
    }

    /** A new size picks the buffers again; subclasses do that in onSizeChanged. */
    public final void setSize(int size) {
        if (size != this.size) {
            this.size = size;
            onSizeChanged(size);
        }
    }

    protected void onSizeChanged(int size) {
        this.size = size;
    }

    /** Reports a hit where the sink's ray meets the rectangle. */
    public void drawSelf(RenderSink sink, float alpha, DrawParams params) {
        float distance = bounds.intersect(sink, null);
        if (distance != Float.MAX_VALUE)
            BoxUtil.drawInto(this, Vector3.ORIGIN, distance, params, 0);
    }

    /** Releases the buffers (in onRelease) and disposes the node. */
    @Override
    public void release() {
        onRelease();
        dispose();
    }

    protected void onRelease() {
        bounds.clear();
    }
}
