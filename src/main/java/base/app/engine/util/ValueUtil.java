package base.app.engine.util;

import java.util.Objects;

/**
 * Value comparisons.
 */
public final class ValueUtil {
    private ValueUtil() {
    }

    /**
     * @return true when both are null or equal.
     */
    public static boolean same(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
