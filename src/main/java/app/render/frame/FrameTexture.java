package app.render.frame;

/** ARGB pixels of a texture with its size and a name for lookups. */
public class FrameTexture {
    protected int[] pixels;
    protected final int width;
    protected final int height;
    private String name;

    public FrameTexture(int[] pixels, int width, int height) {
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

    public void setName(String name) {
        this.name = name;
    }

    /** Drops the pixels; the size stays readable. */
    public void dispose() {
        pixels = null;
    }
}
