package app.render.frame;

/** The size in pixels that a layer's points are given relative to. */
public class LayerStyle {
    private final int width;
    private final int height;

    public LayerStyle(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The line that content drawn into the layer is mirrored about: half the layer's height. */
    public float getAlpha() {
        return height * 0.5f;
    }
}
