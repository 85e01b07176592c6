/*
 * Combines several ItemFilter objects: applyTo runs all of them and returns 1 if any returned
 * nonzero, else 0, while matches holds only when every filter matches.
 */
package app.scene2;

import app.util.Itemset;
import app.scene.LayoutNode;

public class FilterList extends Itemset implements ItemFilter {
    public FilterList(final int n, final int n2) {
        super(n, n2);
    }
    @Override
    public int applyTo(final LayoutNode layoutNode, final int n) {
        final int k = this.size();
        int n2 = 0;
        // There is no early exit, so every filter is applied even after one reports nonzero; an
        // empty list returns 0 here and matches any value.
        for (int i = 0; i < k; ++i) {
            if (((ItemFilter) this.get(i)).applyTo(layoutNode, n) != 0) {
                n2 = 1;
            }
        }
        return n2;
    }
    @Override
    public boolean matches(final int n) {
        for (int k = this.size(), i = 0; i < k; ++i) {
            if (!((ItemFilter) this.get(i)).matches(n)) {
                return false;
            }
        }
        return true;
    }
}
