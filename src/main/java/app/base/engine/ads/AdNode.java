package app.base.engine.ads;

import ads.mediation.core.AdPlacement;
import ads.mediation.core.AdvertManager;
import app.base.engine.core.Requirement;
import app.util.IntList;

/**
 * The rule of one slot: satisfied when a screen that meets one of its requirements asks for it.
 */
public class AdNode extends RuleBase {

    public AdNode(AdvertManager manager, IntList filter, Requirement[] requirements) {
        super(manager, filter, requirements);
    }

    @Override
    protected boolean isSatisfied(AdEvent event, AdPlacement match) {
        return appliesTo(event);
    }
}
