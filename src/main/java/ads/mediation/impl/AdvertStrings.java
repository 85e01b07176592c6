/*
 * Exposes StringData's item labels, which BasicAdvertSystem returns as its tags.
 */
package ads.mediation.impl;

import ads.mediation.core.AdItem;
import game.engine.core.strings.StringData;

public class AdvertStrings extends AdItem {

    public static final String[] LABELS = StringData.items;

    protected AdvertStrings() {

        super(null, null, 0, 0, 0);

    }
}
