package app.base.engine.ads;

import ads.mediation.core.AdPlacement;
import ads.mediation.core.AdvertManager;
import app.base.engine.core.Requirement;
import app.util.IntList;
import app.util.IntLists;

import java.util.ArrayList;

/**
 * A rule of the advert manager: it applies to the slots of its filter (pairs of slot and
 * priority, -2 for any) and needs one of its requirements to be met by the screen that asks.
 */
public abstract class RuleBase {

    private final AdvertManager manager;
    private final IntList filter;
    private final ArrayList<Requirement> requirements = new ArrayList<Requirement>();

    protected RuleBase(AdvertManager manager, IntList filter, Requirement[] requirements) {
        this.manager = manager;
        this.filter = filter;
        if (requirements != null) addRequirements(requirements);
    }

    public final AdvertManager getManager() {
        return manager;
    }

    public final void addRequirements(Requirement[] list) {
        for (int i = 0; i < list.length; i++) requirements.add(list[i]);
    }

    public final boolean hasRequirement(int type, int priority) {
        for (int i = 0; i < requirements.size(); i++) {
            if (requirements.get(i).matches(type, priority)) return true;
        }
        return false;
    }

    /**
     * The number of requirements.
     */
    public final int size() {
        return requirements.size();
    }

    /**
     * Whether the event's slot is in the filter and its screen meets a requirement (a rule without
     * requirements meets any screen).
     */
    protected final boolean appliesTo(AdEvent event) {
        return IntLists.matches(filter, event.slot, -2)
                && (requirements.isEmpty() || hasRequirement(event.screenId, -2));
    }

    /**
     * Whether the rule lets the event's slot show; a slot outside the filter is not its to decide.
     */
    public final boolean allows(AdEvent event) {
        return !IntLists.matches(filter, event.slot, -2) || isSatisfied(event, null);
    }

    protected abstract boolean isSatisfied(AdEvent event, AdPlacement match);
}
