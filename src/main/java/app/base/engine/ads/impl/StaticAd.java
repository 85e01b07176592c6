package app.base.engine.ads.impl;

import ads.mediation.core.AdPlacement;
import ads.mediation.core.AdQuery;
import ads.mediation.core.AdUnit;

/**
 * A unit of full screen ads (interstitials and videos) of one kind. Released, it asks the app's ad
 * network for its ad, which answers through the unit's callbacks.
 */
public class StaticAd extends AdUnit {

    public StaticAd(AdPlacement owner, int type, int index, float weight) {
        super(owner, type, index, weight);
    }

    @Override
    public void onRelease(AdQuery query) {
        super.onRelease(query);
        getOwner().getHost().getEngine().getAdProvider().load(this);
    }
}
