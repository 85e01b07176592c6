package app.render.frame;

import app.entity2.EntityBase;
import app.entity2.LabeledEntity;

/**
 * ARGB pixels of a texture with its size and a name (its label) for lookups. The image type of
 * the engine goes by several names in its callers; each is a level of one chain: FrameTexture,
 * LayerStyle, Frame, Image (the renderer's images, which are all of them).
 */
public class FrameTexture extends LabeledEntity implements FrameData, ImageData {
    static final int IMAGE_TYPE = 1;

    protected int[] pixels;
    public int width;
    public int height;

    protected FrameTexture(EntityBase owner) {
        super(owner, IMAGE_TYPE);
    }

    public FrameTexture(int[] pixels, int width, int height) {
        this(null);
        this.pixels = pixels;
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * @return the ARGB pixels row by row, or null when none are loaded.
     */
    public int[] getPixels() {
        return pixels;
    }

    /** The name is the entity's label. */
    public final String getName() {
        return getLabel();
    }

    public final void setName(String name) {
        setLabel(name);
    }

    /** Disposing drops the pixels; the size stays readable. */
    @Override
    protected void onDispose() {
        pixels = null;
    }
}
