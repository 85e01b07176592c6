package app.render.geometry;

/**
 * Packed point coordinates, dimensions floats per point, forming an open or closed polyline.
 */
public class PointArray {
    private final float[] coords;
    private final int dimensions;
    private boolean closed;

    public PointArray(float[] coords, int dimensions) {
        this.coords = coords;
        this.dimensions = dimensions;
    }

    /** A closed line has a segment back to its first point. */
    public static int segmentCount(int points, boolean closed) {
        if (points < 2) return 0;
        return closed && points > 2 ? points : points - 1;
    }

    public int getCount() {
        return coords.length / dimensions;
    }

    public float[] getArray() {
        return coords;
    }

    public int getDimensions() {
        return dimensions;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public boolean isClosed() {
        return closed;
    }
}
