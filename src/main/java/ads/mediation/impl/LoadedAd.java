/*
 * Extends AdItem with the SocialClient given at construction, which getMeta reads back. The other
 * arguments, including creativeId, go to AdItem unchanged.
 */
package ads.mediation.impl;

import ads.mediation.core.AdItem;
import ads.mediation.core.AdPlacement;
import ads.mediation.core.AdUnit;
import app.base.engine.social.SocialClient;

public class LoadedAd extends AdItem {

    final private SocialClient meta;


    public LoadedAd(AdPlacement parent, AdUnit child, int form, SocialClient meta, int score, int creativeId) {
        super(parent, child, form, score, creativeId);
        this.meta = meta;
    }

    public final SocialClient getMeta() {
        return meta;
    }

}
