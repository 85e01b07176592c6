package app.data.util;

import app.scene.nav.SceneEntry;
import app.util.Itemset;
import game.level.AbstractRecord;
import game.level.IndexKey;

/**
 * Filters of saved game entries.
 */
public final class Filters {

    private Filters() {
    }

    /**
     * Adds to out the entries of items whose state is at key: with flag 1 those saved on this
     * device, with flag 2 the others.
     */
    public static void apply(Itemset items, IndexKey key, int flags, Itemset out) {
        for (int i = 0, n = items.size(); i < n; i++) {
            Object item = items.get(i);
            if (item instanceof SceneEntry) {
                SceneEntry entry = (SceneEntry) item;
                AbstractRecord state = entry.getState();
                int side = entry.isLocal() ? 1 : 2;
                if ((flags & side) != 0 && state != null && state.compare(key) == 0) {
                    out.add(entry);
                }
            }
        }
    }
}
