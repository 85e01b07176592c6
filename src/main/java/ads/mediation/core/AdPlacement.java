/*
 * Implements an ad placement that owns AdUnit children, each found by its type id, plus a set of
 * pending units. A query reaches the child whose type id equals query.kind. pickChild first
 * releases a child that is in state 1, then asks a child in state 0 for an AdItem and reports that
 * child's index and weight. Children are added in state 1 and are updated, drawn and saved in list
 * order. Units report back through notifyListener, addPending and removePending. The constructor
 * binds the placement to its factory, which also supplies the engine context and persistence.
 */
package ads.mediation.core;

import app.engine.core.AppBase;
import game.engine.core.app.EngineEvent;
import app.util.Itemset;
import app.entity2.LabeledEntity;
import app.core.engine.io.Drawable;
import app.core.engine.io.Updatable;
import app.game.hud.ResourceTree;
import app.persist.Persistable;
import game.engine.core.persist.Persistence;
import game.engine.core.util.IndexUtil;
import app.util.IntList;
import base.app.engine.collection.Pools;

/**
 * Base class of an advert placement: owns the ad units, looked up by ad kind,
 * and a set of pending units.
 */
public abstract class AdPlacement extends LabeledEntity implements Updatable, Drawable, Persistable {

    /**
     * Static fields initialise in textual order while the counter still holds its default 0, so
     * KIND_INLINE is 0, KIND_SPLIT 1, KIND_STACK 2 and KIND_LOOP 3.
     */
    public static final int KIND_INLINE = nextId(), KIND_SPLIT = nextId(), KIND_STACK = nextId(), KIND_LOOP = nextId();
    /**
     * The kinds a placement's pickKind returns for the settings menu, for screen 556 and for a
     * level's end (which picks at random from the history).
     */
    public static final int RESULT_SETTINGS = KIND_STACK, RESULT_SCREEN = KIND_LOOP, RESULT_LEVEL_END = KIND_INLINE;
    /**
     * children is searched by type id through IndexUtil.findIndex; pending is only changed while
     * holding its own lock.
     */
    protected Itemset children = new Itemset(4, 8, Pools.create()),
                        pending = new Itemset(2, 4, Pools.create());
    // declared after the kinds, so the counter is reset to 0 once they are assigned
    private static int idCounter = 0;
    private final AdFactoryBase host;
    private int slot = -1;
    private int variant;
    private AdvertManager listener;

    /**
     * bindPlacement runs during construction, so the label and host are already set but fields of
     * any subclass are not yet initialised.
     */
    public AdPlacement(String label, AdFactoryBase factory) {
        super(1600);
        setLabel(label);
        host = factory;
        factory.bindPlacement(this);
    }

    /**
     * Post-increment hands out the current counter value and then moves the counter on by one.
     */
    public static int nextId() {
        return idCounter++;
    }

    protected abstract AdUnit createChild(AdSpec spec);

    @Override
    public void update() {
        updateChildren();
    }

    public void updateChildren() {
        int n = this.children.size();

        for (int i = 0; i < n; ++i)
            ((AdUnit) this.children.get(i)).update();

    }


    /**
     * Returns null when no child has this type id; routeEvent and tryRoute use the result
     * directly, so they need a matching child.
     */
    protected final AdUnit findChildAt(int id) {
        int i = IndexUtil.findIndex(this.children, true, id, 0);
        return i == -1 ? null : (AdUnit) this.children.get(i);
    }

    /**
     * Asks the unit of the query's kind for an ad; its index and weight are written to the out arrays.
     */
    protected final AdItem pickChild(AdQuery query, int[] out_idx, float[] out_value) {
        // These defaults survive when no child matches: for example, a query whose kind has no
        // unit gives index -1, weight Float.MAX_VALUE and a null item.
        float score = Float.MAX_VALUE;
        int idx = -1;
        AdItem v = null;

        AdUnit unit = findChildAt(query.kind);
        if (unit != null) {

            // The state is read a second time below because onRelease changes it; in AdUnit it
            // moves a state-1 child to state 2, so that child is not asked this round.
            if (unit.getStateFor(query) == 1)
                unit.onRelease(query);

            if (unit.getStateFor(query) == 0) {
                // Sentinels are preset so that a createRequest which leaves the arrays untouched
                // still reports -1 and Float.MAX_VALUE.
                out_idx[0] = -1;
                out_value[0] = Float.MAX_VALUE;
                v = unit.createRequest(query, out_idx, out_value);
                idx = out_idx[0];
                score = out_value[0];
            } else {
                // A child in any state other than 0 reports index 0 and weight 0 with no item.
                score = 0;
                idx = 0;
            }
        }

        out_idx[0] = idx;
        out_value[0] = score;
        return v;
    }

    /**
     * The ad for a slot that the manager's rules allow: the unit of the query's kind is asked.
     */
    protected AdItem select(AdQuery query) {
        // The index and weight arrays are thrown away; only the item is used.
        return pickChild(query, new int[1], new float[1]);
    }

    public final AdFactoryBase getHost() {
        return host;
    }

    public final int getSlot() {
        return slot;
    }

    /**
     * Uses the same kind codes as AdFormats; -1 maps to INVALID and any unlisted code to UNKNOWN.
     */
    public String typeName(int type) {
        String s;
        switch (type) {
            case 1612:
                s = "INTERSTITIAL";
                break;
            case 1610:
                s = "REWARDED_VIDEO";
                break;
            case 1611:
                s = "INTERSTITIAL_VIDEO";
                break;
            case 1613:
                s = "BANNER";
                break;

            case -1:
                s = "INVALID";
                break;
            default:
                s = "UNKNOWN";
        }
        return s;
    }

    protected final AppBase getContext() {
        return this.host.getEngine();
    }

    public final int getVariant() {
        return this.variant;
    }

    /**
     * createChild may return null to skip a spec; each child that is added starts in state 1
     * through addChild.
     */
    protected void addChildren(AdSpec[] styles) {

        for (int i = 0; i < styles.length; ++i) {
            AdUnit unit = createChild(styles[i]);
            if (unit != null)
                addChild(unit);
        }

    }

    protected void onSetup() {
    }

    public final boolean hasPending() {
        return this.pending.size() > 0;
    }


    /**
     * Returns true at the first child whose phase is not 2. Units start in phase 2 and return to
     * it when a load finishes, and an empty placement gives false.
     */
    protected final boolean hasActiveChild() {
        int n = children.size();

        for (int i = 0; i < n; ++i) {
            AdUnit node = (AdUnit) this.children.get(i);
            if (node.getPhase() != 2)
                return true;
        }
        return false;
    }

    /**
     * Does nothing until setListener has supplied a manager.
     */
    protected void notifyListener(AdUnit node, boolean open) {
        AdvertManager r = this.listener;
        if (r != null) {
            r.onUnitChanged(this, node, open);
        }
    }

    public void onAttach() {
    }

    public boolean isReady() {
        return false;
    }

    @Override
    public void saveState(ResourceTree saver) {
        // The host's state is written first, then each child through Persistence.saveList.
        this.host.saveState(saver);
        Persistence.saveList(saver, this.children);
    }

    /**
     * The target's type id must match a child, because the lookup result is dereferenced without a
     * check.
     */
    protected boolean routeEvent(EngineEvent event, AdComponent slot) {
        int typeId = slot.getTarget().getTypeId();
        AdUnit node = findChildAt(typeId);
        return node.releaseChild(event, slot);
    }

    public void removePending(AdUnit unit) {
        // addPending and removePending lock the same set, so their changes never interleave.
        synchronized (this.pending) {
            this.pending.remove(unit);
        }

    }

    public void onDetach() {
    }

    void setListener(AdvertManager r) {
        this.listener = r;
    }


    public void setVariant(int variant) {
        this.variant = variant;
    }

    public void requestRefresh() {
        addFlags(256);
    }

    public void onStart() {
    }

    @Override
    public void onEvent(int code) {
    }

    @Override
    public final void drawContent(ResourceTree slot, EngineEvent event) {
        IntList ilist = new IntList(16, 16);
        // The host fills its display data before the children are drawn through
        // Persistence.drawList.
        this.host.updateDisplay(slot, ilist);
        Persistence.drawList(slot, this.children, event);
    }


    protected boolean tryRoute(EngineEvent c, AdComponent path) {
        int type = path.getTarget().getTypeId();
        AdUnit node = findChildAt(type);
        return node.handleEvent(c, path);
    }


    /**
     * A new child enters state 1, which pickChild turns into a release, so it only yields items
     * after onLoadStarted puts it in state 0.
     */
    protected void addChild(AdUnit unit) {
        this.children.add(unit);
        unit.setState(1);
    }

    public void addPending(AdUnit unit) {
        synchronized (this.pending) {
            this.pending.add(unit);
        }

    }

    protected void drawChildren(EngineEvent event, IntList lods) {
        int n = this.children.size();

        for (int i = 0; i < n; ++i)
            ((AdUnit) this.children.get(i)).draw(event, lods);

    }

}
