package app.render;

public final class MathUtils {
    private MathUtils() {
    }

    public static int clamp(int value, int min, int max) {
        return value < min ? min : (value > max ? max : value);
    }

    /** Wraps value into [min, max), as a modulo over the range. */
    public static int wrap(int value, int min, int max) {
        int range = max - min;
        if (range <= 0) return min;
        return min + Math.floorMod(value - min, range);
    }

    public static float lerp(int from, int to, float t) {
        return from + (to - from) * t;
    }
}
