package app.math;

public class IntMath {
    /** True for 1, 2, 4, 8...; false for zero and negatives. */
    public static boolean isPowerOfTwo(int value) {
        return value > 0 && (value & (value - 1)) == 0;
    }

    /** What rounds value up to a multiple of step: the padding after it; (10, 4) gives 2, (12, 4) 0. */
    public static int roundUp(int value, int step) {
        return (step - value % step) % step;
    }
}
