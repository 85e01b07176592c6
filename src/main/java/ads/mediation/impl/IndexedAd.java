/*
 * Extends AdItem with a count that is fixed at construction and read back through getCount; the
 * other arguments go to AdItem unchanged.
 */
package ads.mediation.impl;

import ads.mediation.core.AdItem;
import ads.mediation.core.AdPlacement;
import ads.mediation.core.AdUnit;

public class IndexedAd extends AdItem {
    private final int count;

    public IndexedAd(AdPlacement parent, AdUnit child, int form, int score, int frequencyCap, int count) {
        super(parent, child, form, score, frequencyCap);
        this.count = count;
    }

    public final int getCount() {
        return count;
    }

}
