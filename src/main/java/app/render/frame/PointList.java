package app.render.frame;

/**
 * Regions as x, y, maxX, maxY, four floats each. Mode 1 means the values are in pixels of the
 * layer style, mode 0 that they are already fractions.
 */
public class PointList {
    private final int mode;
    private final float[] regions;

    public PointList(int mode, float[] regions) {
        this.mode = mode;
        this.regions = regions;
    }

    public int getMode() {
        return mode;
    }

    public float xAt(int index) {
        return regions[index * 4];
    }

    public float yAt(int index) {
        return regions[index * 4 + 1];
    }

    public float maxXAt(int index) {
        return regions[index * 4 + 2];
    }

    public float maxYAt(int index) {
        return regions[index * 4 + 3];
    }
}
