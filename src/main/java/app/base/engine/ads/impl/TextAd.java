package app.base.engine.ads.impl;

import ads.mediation.core.AdPlacement;
import ads.mediation.core.AdUnit;

/**
 * A unit of banner ads, shown as a labelled entry of a menu. This build has no ad network: the
 * unit's items are built by the factory from the game's own entries.
 */
public class TextAd extends AdUnit {

    public TextAd(AdPlacement owner, int type, int index, float weight) {
        super(owner, type, index, weight);
    }
}
