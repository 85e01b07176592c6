package game.engine.core.util;

import app.util.Itemset;

public class IndexUtil {

    /**
     * Returns the index of the first Measurable at or after start whose type id equals id, or with
     * exact false the first whose type id is at least id; -1 when there is none.
     */
    public static int findIndex(Itemset items, boolean exact, int id, int start) {
        int n = items.size();
        for (int i = start; i < n; ++i) {
            int typeId = ((Measurable) items.get(i)).getTypeId();
            if (exact ? typeId == id : typeId >= id)
                return i;
        }
        return -1;
    }
}
