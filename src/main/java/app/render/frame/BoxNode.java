package app.render.frame;

import app.morph.Renderer3D;
import app.render.geom.Bounds;
import app.render.transform.Transform;
import app.scroll.RenderContext;

/**
 * A box that shows a region of an image: the source rectangle, a rotation, the target rectangle
 * and the pivot, as setImage gives them.
 */
public abstract class BoxNode extends RenderNode {
    private Image image;
    private final float[] region = new float[10];
    private int rotation;

    protected BoxNode(SceneGraphNode owner, int type, int layer, int attributes) {
        super(owner, type, layer, attributes);
    }

    protected BoxNode(BoxNode other) {
        super(other);
        image = other.image;
        System.arraycopy(other.region, 0, region, 0, region.length);
        rotation = other.rotation;
    }

    public final void setImage(Image image, float srcX, float srcY, float srcWidth, float srcHeight, int rotation,
            float left, float top, float width, float height, float pivotX, float pivotY) {
        this.image = image;
        this.rotation = rotation;
        float[] r = region;
        r[0] = srcX; r[1] = srcY; r[2] = srcWidth; r[3] = srcHeight;
        r[4] = left; r[5] = top; r[6] = width; r[7] = height; r[8] = pivotX; r[9] = pivotY;
        if (image != null)
            onBind(image);
        requestRedraw();
    }

    public final Image getImage() {
        return image;
    }

    /** Called when a new image is set; subclasses mark what they cache from it as stale. */
    protected void onBind(FrameTexture texture) {
        invalidateLayout();
    }

    /** With an image, the bounds are the target rectangle it is drawn in; without, the area given. */
    @Override
    protected Bounds layoutInto(Bounds areaBounds, Bounds outputBounds) {
        if (image == null)
            return super.layoutInto(areaBounds, outputBounds);
        outputBounds.set(region[4], region[5], region[4] + region[6], region[5] + region[7]);
        return outputBounds;
    }

    @Override
    public void draw(RenderContext context, Transform transform, int level) {
        if (image == null)
            return;
        float[] r = region;
        float x = transform.readAxis(0), y = transform.readAxis(1);
        ((Renderer3D) context).drawImageRegion(image, r[0], r[1], r[2], r[3], rotation, x + r[4], y + r[5], r[6], r[7], r[8], r[9]);
    }
}
