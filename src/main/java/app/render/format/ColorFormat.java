package app.render.format;

/**
 * A vertex colour format, by its ColorCodec id: 0 R, G, B; 1 A, R, G, B; 2 R, G, B, A.
 */
public class ColorFormat {
    private final int id;

    /** The GL byte order, R, G, B, A. */
    public ColorFormat() {
        this(2);
    }

    public ColorFormat(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
