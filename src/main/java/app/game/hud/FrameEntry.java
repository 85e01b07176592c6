package app.game.hud;

/**
 * One image of an element builder: the image, its scale, opacity and flags, and the file format
 * it is stored in.
 */
public class FrameEntry {
    public FrameImage image;
    public float scale = 1f;
    public float opacity = 1f;
    public int flags;
    private String format;

    public void setFormat(String format) {
        this.format = format;
    }

    public String getFormat() {
        return format;
    }
}
