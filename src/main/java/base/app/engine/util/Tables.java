package base.app.engine.util;

import java.util.Hashtable;

/**
 * Hashtable helpers.
 */
public final class Tables {
    private Tables() {
    }

    /**
     * @return a shallow copy of the table, or null for null.
     */
    public static Hashtable copy(Hashtable t) {
        return t == null ? null : (Hashtable) t.clone();
    }
}
