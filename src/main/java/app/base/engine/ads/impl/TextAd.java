package app.base.engine.ads.impl;

import ads.mediation.core.AdPlacement;
import ads.mediation.core.AdQuery;
import ads.mediation.core.AdUnit;

/**
 * A unit of banner ads, shown as a labelled entry of a menu. Released, it asks the app's ad network
 * for its ad, which answers through the unit's callbacks.
 */
public class TextAd extends AdUnit {

    public TextAd(AdPlacement owner, int type, int index, float weight) {
        super(owner, type, index, weight);
    }

    @Override
    public void onRelease(AdQuery query) {
        super.onRelease(query);
        getOwner().getHost().getEngine().getAdProvider().load(this);
    }
}
