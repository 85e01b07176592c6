package ads.mediation.core;

import game.engine.core.app.EngineEvent;

/**
 * What a factory builds a component from: the item to show and the context it is opened in.
 */
public class AdRequest {

    private final AdItem item;
    private final EngineEvent event;

    public AdRequest(AdItem item, EngineEvent event) {
        this.item = item;
        this.event = event;
    }

    public final AdItem getItem() {
        return item;
    }

    public final EngineEvent getEvent() {
        return event;
    }
}
