package app.render.frame;

import app.entity2.EntityBase;

/**
 * The size in pixels that a layer's points are given relative to, and the texture the layer's
 * content is drawn with.
 */
public class LayerStyle extends FrameTexture {
    public LayerStyle(int width, int height) {
        super(null, width, height);
    }

    protected LayerStyle(EntityBase owner) {
        super(owner);
    }

    /** The line that content drawn into the layer is mirrored about: half the layer's height. */
    public float getAlpha() {
        return height * 0.5f;
    }
}
