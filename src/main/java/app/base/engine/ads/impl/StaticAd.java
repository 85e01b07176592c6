package app.base.engine.ads.impl;

import ads.mediation.core.AdPlacement;
import ads.mediation.core.AdUnit;

/**
 * A unit of full screen ads (interstitials and videos) of one kind. This build has no ad network:
 * the unit's items are built by the factory from the game's own scenes.
 */
public class StaticAd extends AdUnit {

    public StaticAd(AdPlacement owner, int type, int index, float weight) {
        super(owner, type, index, weight);
    }
}
