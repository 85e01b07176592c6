/*
 * Extends AdItem with no placement or unit to hold a LevelSet, which factory kind 1652 reads
 * through getBounds.
 */
package ads.mediation.impl;

import ads.mediation.core.AdItem;
import app.game.engine.level.LevelSet;

public class ItemAd extends AdItem {

    private LevelSet bounds;

    protected ItemAd() {
        super(null, null, 0, 0, 0);
    }
    public LevelSet getBounds() {
        return bounds;
    }
}
