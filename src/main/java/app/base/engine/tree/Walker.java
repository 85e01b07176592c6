package app.base.engine.tree;

import app.base.engine.util.Filter;
import app.util.Itemset;

/**
 * Collects the items a tree walk visits into an output list, keeping those the filter accepts.
 */
public class Walker {
    private Itemset out;
    private Filter filter;

    public void collect(Itemset out, Filter filter) {
        this.out = out;
        this.filter = filter;
    }

    /** Returns whether the item was kept. */
    public boolean visit(Object item) {
        if (out == null || item == null || (filter != null && !filter.accept(item))) return false;
        out.add(item);
        return true;
    }
}
