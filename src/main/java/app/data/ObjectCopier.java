package app.data;

import app.core.Copyable;
import app.util.Itemset;

public class ObjectCopier {
    /**
     * A new list with a copy of each Copyable element; other elements are shared. Null gives null.
     */
    public static Itemset copy(Itemset source) {
        if (source == null) {
            return null;
        }
        int n = source.size();
        Itemset result = new Itemset(Math.max(n, 1));
        for (int i = 0; i < n; i++) {
            Object item = source.get(i);
            result.add(item instanceof Copyable ? ((Copyable) item).copy() : item);
        }
        return result;
    }
}
