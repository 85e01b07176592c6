package app.style;

import app.entity2.LabeledEntity;
import game.display.DisplaySource;
import java.util.HashMap;

/**
 * Style properties per layer kind, and reference counts for the resources (such as dividers) that
 * scenes acquire from the sheet. A sheet is live while any resource is held.
 */
public class StyleSheet extends DisplaySource {
    private final HashMap<Integer, LabeledEntity> properties = new HashMap<Integer, LabeledEntity>();
    private final HashMap<Integer, Integer> refCounts = new HashMap<Integer, Integer>();

    public LabeledEntity get(int kind) {
        return properties.get(kind);
    }

    /** A null property removes the entry. */
    public void set(int kind, StyleProperty property) {
        if (property == null) {
            properties.remove(kind);
        } else {
            properties.put(kind, property);
        }
    }

    public void acquire(int id) {
        Integer count = refCounts.get(id);
        refCounts.put(id, count == null ? 1 : count + 1);
    }

    public void release(int id) {
        Integer count = refCounts.get(id);
        if (count == null) return;
        if (count <= 1) {
            refCounts.remove(id);
        } else {
            refCounts.put(id, count - 1);
        }
    }

    public boolean isLive() {
        return !refCounts.isEmpty();
    }

    /** The number of layer kinds that have a style. */
    @Override
    public int getCount() {
        return properties.size();
    }

    @Override
    public boolean isEmpty() {
        return properties.isEmpty();
    }
}
