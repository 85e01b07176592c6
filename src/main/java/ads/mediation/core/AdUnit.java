/*
 * Implements one ad unit inside a placement, tracking a numeric state and a phase. Load callbacks
 * move it between them. onLoadStarted sets state 0. onClosed clears attached, may add the unit to
 * its owner's pending set, and sets phase 1. onLoadFinished may notify the listener, leaves the
 * pending set, returns to phase 2 and may release the unit. Flags 1, 2, 4 and 16 decide which of
 * these side steps run.
 */
package ads.mediation.core;

import game.engine.core.app.EngineEvent;
import game.engine.core.node.BaseUnit;
import app.game.hud.ResourceTree;
import app.persist.Persistable;
import app.scene2.AbstractScene;
import app.scene2.ListMenu;
import app.util.IntList;
import game.engine.core.util.Measurable;

public abstract class AdUnit extends BaseUnit implements Measurable, Persistable {

    private final float weight;
    private int state = 0;
    private final AdPlacement owner;
    private final int typeId, index;
    /**
     * Starts in phase 2, which hasActiveChild counts as inactive.
     */
    private int phase = 2;
    private boolean attached;

    public AdUnit(AdPlacement parent, int type_id, int index, float weight) {
        owner = parent;
        typeId = type_id;
        this.index = index;
        this.weight = weight;
    }

    public void update() {
    }

    protected boolean handleEvent(EngineEvent event, AdComponent path) {
        // With flag 4 set, the unit drops back to state 1 before it binds.
        if (hasFlag(4))
            setState(1);

        AbstractScene scene = event.getScene();
        ListMenu proxy = scene.createContent();
        // The target is bound under its type id with the scene's opener id, and the phase becomes
        // 0. The method gives false when the content is not a ListMenu, null included.
        if (proxy instanceof ListMenu) {
            proxy.select(path.getTarget().getTypeId(), path, scene.getOpenerId());
            setPhase(0);
            return true;
        }
        return false;
    }


    protected void draw(EngineEvent event, IntList lods) {
    }

    protected AdComponent resolve(EngineEvent event, AdItem item) {
        return item.open(event);
    }


    /**
     * Reports this unit's index and weight to pickChild. The item uses kind 1650, which
     * AdFactory.createAdKind turns into a plain single-slot component.
     */
    protected AdItem createRequest(AdQuery query, int[] out_idx, float[] out_value) {
        AdPlacement placement = getOwner();
        out_idx[0] = getIndex();
        out_value[0] = getWeight();
        return new AdItem(placement, this, placement.getSlot(), 1650, 0);
    }

    protected final int getPhase() {
        return phase;
    }

    public final AdPlacement getOwner() {
        return owner;
    }

    public float getScore() {
        return 0;
    }

    protected final int getState() {
        return this.state;
    }

    public int getStateFor(AdQuery query) {
        return getState();
    }


    public final int getIndex() {
        return this.index;
    }

    @Override
    public void saveState(ResourceTree saver) {
    }

    public final float getWeight() {
        return this.weight;
    }


    public float getBias() {
        return 0f;
    }

    public void onLoadFinished(Object resp) {
        // The listener hears of the close only for units with flag 16 that are not attached; flag
        // 1 units leave the pending set; flag 2 units release themselves with a null query.
        if (hasFlag(16) && !attached) {
            this.owner.notifyListener(this, false);
        }
        if (hasFlag(1))
            this.owner.removePending(this);
        setPhase(2);

        if (hasFlag(2))
            onRelease(null);
    }

    @Override
    public final int getSortKey() {
        return 0;
    }

    public void onLoadStarted(Object response) {
        setState(0);
    }

    public void onClosed(Object ex) {
        attached = false;
        // Flag 1 units join the owner's pending set, which makes hasPending true.
        if (hasFlag(1))
            this.owner.addPending(this);
        setPhase(1);
    }

    protected void onBind(AdComponent view) {

    }

    public void onOpened(Object response) {
        attached = true;
        this.owner.notifyListener(this, true);
    }

    public void onRelease(AdQuery query) {
        setState(2);
    }

    protected void setPhase(int phase) {
        this.phase = phase;
    }

    @Override
    public final int getTypeId() {
        return typeId;
    }

    public void setState(int s) {
        this.state = s;
    }

    @Override
    public void drawContent(ResourceTree saver, EngineEvent event) {
    }

    protected boolean releaseChild(EngineEvent event, AdComponent path) {
        AbstractScene scene = event.getScene();
        ListMenu proxy = scene.createContent();
        if (proxy instanceof ListMenu) {
            int link = path.getTarget().getTypeId();
            // The binding is cleared only when the menu still holds this exact component for the
            // type id, so a newer binding stays in place.
            if (proxy.getBinding(link) == path) {
                proxy.select(link, null, -1);
                return true;
            }
        }
        return false;
    }
}
