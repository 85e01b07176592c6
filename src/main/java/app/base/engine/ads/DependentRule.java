package app.base.engine.ads;

import ads.mediation.core.AdPlacement;
import ads.mediation.core.AdvertManager;
import app.base.engine.core.Requirement;
import app.util.IntList;

/**
 * A slot rule that depends on how often its screen asked: of every period requests from a
 * screen that meets the requirement, the first count are satisfied.
 */
public class DependentRule extends RuleBase {

    private final int count;
    private final int period;
    private int seen;

    public DependentRule(AdvertManager manager, int slot, int type, int priority, int count, int period) {
        super(manager, IntList.of(slot, -2), new Requirement[] { new Requirement(type, priority) });
        this.count = count;
        this.period = period;
    }

    @Override
    protected boolean isSatisfied(AdEvent event, AdPlacement match) {
        if (!appliesTo(event)) return false;
        return (seen++ % period) < count;
    }
}
