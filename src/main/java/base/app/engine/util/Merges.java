package base.app.engine.util;

/**
 * Merges a value given as text into a stored value of another type.
 */
public final class Merges {
    private Merges() {
    }

    /**
     * @return the text parsed as the type of the old value; the text itself when the old value
     * has no type that text converts to.
     */
    public static Object merge(String text, Object old) {
        if (old instanceof Integer)
            return Integer.valueOf(text.trim());
        if (old instanceof Long)
            return Long.valueOf(text.trim());
        if (old instanceof Float)
            return Float.valueOf(text.trim());
        if (old instanceof Boolean)
            return Boolean.valueOf(text.trim());
        return text;
    }
}
