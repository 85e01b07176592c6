package ads.mediation.core;

import game.engine.core.app.EngineEvent;

/**
 * One ad that a placement can show: the unit it comes from, its id in the placement, the form
 * the factory builds it with and the score handed on to the component.
 */
public class AdItem {

    private final AdPlacement placement;
    private final AdUnit unit;
    private final int id;
    private final int form;
    private final int score;

    public AdItem(AdPlacement placement, AdUnit unit, int id, int form, int score) {
        this.placement = placement;
        this.unit = unit;
        this.id = id;
        this.form = form;
        this.score = score;
    }

    public final AdUnit getUnit() {
        return unit;
    }

    public final int getId() {
        return id;
    }

    /**
     * The ad kind of the item's unit (1610 to 1613), or -1 for an item without a unit.
     */
    public final int getTypeId() {
        return unit != null ? unit.getTypeId() : -1;
    }

    /**
     * Builds the component that shows this item, with the factory of its placement.
     */
    public AdComponent open(EngineEvent event) {
        return placement.getHost().open(this, form, score, event);
    }
}
