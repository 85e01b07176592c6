package app.util;

import app.entity2.LabeledEntity;
import app.naming.Named;

/**
 * Finds items in lists by name or by slot.
 */
public final class Lookup {
    private Lookup() {
    }

    /** The item in slot id, or null when id is outside the list. */
    public static Object find(Itemset items, int id) {
        return items != null && id >= 0 && id < items.size() ? items.get(id) : null;
    }

    /** The first item from start on whose label or name equals name, or null. */
    public static Object find(Itemset items, String name, int start) {
        for (int i = Math.max(start, 0), n = items.size(); i < n; ++i) {
            Object item = items.get(i);
            if (name.equals(nameOf(item))) return item;
        }
        return null;
    }

    public static Object findByName(Named[] items, String name, int start) {
        for (int i = Math.max(start, 0); i < items.length; ++i) {
            if (items[i] != null && name.equals(items[i].getName())) return items[i];
        }
        return null;
    }

    private static String nameOf(Object item) {
        if (item instanceof LabeledEntity) return ((LabeledEntity) item).getLabel();
        if (item instanceof Named) return ((Named) item).getName();
        return null;
    }
}
