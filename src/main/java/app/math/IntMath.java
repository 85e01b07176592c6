package app.math;

public class IntMath {
    /** True for 1, 2, 4, 8...; false for zero and negatives. */
    public static boolean isPowerOfTwo(int value) {
        return value > 0 && (value & (value - 1)) == 0;
    }

    /** value rounded up to a multiple of step; for example (10, 4) gives 12. */
    public static int roundUp(int value, int step) {
        return (value + step - 1) / step * step;
    }
}
