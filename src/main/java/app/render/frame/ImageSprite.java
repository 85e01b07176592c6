package app.render.frame;

import app.core.engine.scene.model.ModelData;
import app.render.transform.Transform;
import app.scroll.RenderContext;

/**
 * A 2D image node: one cell of a frame region, cut from the image its source loaded, drawn at a
 * scale with its anchor (a fraction of its size) at the node's origin. The cells from first on,
 * count of them, are the run it shows; the frame index picks one of them.
 */
public abstract class ImageSprite extends BoxNode implements FrameList {
    private ImageSource source;
    private ImageRegion region;
    private int first;
    private int count;
    private int frameIndex;
    private float scale = 1f;
    private float anchorX = 0.5f, anchorY = 0.5f;

    protected ImageSprite(SceneGraphNode owner, int type, int layer, int attributes) {
        super(owner, type, layer, attributes);
    }

    protected ImageSprite(ImageSprite other) {
        super(other);
        source = other.source;
        region = other.region;
        first = other.first;
        count = other.count;
        frameIndex = other.frameIndex;
        scale = other.scale;
        anchorX = other.anchorX;
        anchorY = other.anchorY;
    }

    /** Shows count cells of region from cell first, centred on the origin. */
    public final void setRegion(ImageSource source, ImageRegion region, int first, int count, float scale) {
        this.source = source;
        this.region = region;
        this.first = first;
        this.count = count;
        this.scale = scale;
        setFrameIndex(0);
    }

    /** Shows cell index of the source's first region, its anchor at the origin. */
    public final void placeAt(ImageSource source, int index, float scale, float anchorX, float anchorY) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        setRegion(source, source.getFrame(0), index, 1, scale);
    }

    @Override
    public int getFrameIndex() {
        return frameIndex;
    }

    /** Picks the cell of the run, wrapping past its end. */
    @Override
    public void setFrameIndex(int frameIndex) {
        this.frameIndex = frameIndex;
        super.setFrameIndex(frameIndex);
        cut();
    }

    /** The cells of the run are the frames it pages through. */
    public int getFrameCount() {
        return count;
    }

    public void setFrame(int frame) {
        setFrameIndex(frame);
    }

    /** A source that loads its image after the region was set is cut when it is first drawn. */
    @Override
    public void draw(RenderContext context, Transform transform, int level) {
        if (source != null && getImage() != source.getImage())
            cut();
        super.draw(context, transform, level);
    }

    private void cut() {
        Object loaded = source == null ? null : source.getImage();
        Image image = loaded instanceof Image ? (Image) loaded : null;
        if (image == null || !(region instanceof Frame)) {
            setImage(null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
            return;
        }
        Frame frame = (Frame) region;
        ModelData cells = frame.getData();
        int cell = first + (count > 0 ? frameIndex % count : 0);
        float w = cells.width * image.getWidth(), h = cells.height * image.getHeight();
        float dw = w * scale, dh = h * scale;
        setImage(image, cells.getU(cell) * image.getWidth(), cells.getV(cell) * image.getHeight(), w, h, 0,
                -anchorX * dw, -anchorY * dh, dw, dh, 0, 0);
    }
}
