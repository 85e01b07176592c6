package app.base.engine.ads;

import ads.mediation.core.AdQuery;
import app.base.engine.core.ScreenBase;

/**
 * A query for an ad raised by a screen: the slot asked for (the ad kind, 1610 to 1613), the id of
 * the screen that asks and the screen itself, which may be null.
 */
public class AdEvent extends AdQuery {

    public final int screenId;
    public final int slot;
    private final ScreenBase screen;

    public AdEvent(int slot, int screenId, ScreenBase screen) {
        super(slot);
        this.slot = slot;
        this.screenId = screenId;
        this.screen = screen;
    }

    public final ScreenBase getScreen() {
        return screen;
    }
}
