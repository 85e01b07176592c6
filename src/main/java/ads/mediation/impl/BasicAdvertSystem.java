/*
 * Implements a placement that serves ads from children3, a cache of loaded AdItems found by id,
 * and history, a list of candidate ids. select tries the unit path first, then dispatches on
 * query.kind. Kinds 1610 and 1611 take the cached ad for pickKind's id. Kind 1612 may pick a
 * random candidate. Kind 1613 may build an AdChain over the candidates. Subclasses supply
 * pickKind. The variant written to out_variant is 0 whenever nothing is picked.
 */
package ads.mediation.impl;

import ads.mediation.core.AdChain;
import ads.mediation.core.AdItem;
import ads.mediation.core.AdPlacement;
import ads.mediation.core.AdQuery;
import ads.mediation.core.AdUnit;
import app.frame.FrameSelector;
import app.util.Itemset;
import app.util.Lookup;
import app.strings.StringTable;
import game.template.LevelSetTemplate;
import game.engine.core.persist.Commandable;
import app.game.hud.ResourceTree;
import game.engine.core.persist.Persistence;
import game.engine.core.persist.Writable;
import game.engine.core.persist.Writer;
import app.render.ColorUtil;

import java.io.IOException;

public abstract class BasicAdvertSystem extends AdPlacement implements Writable, Commandable {

    protected StringTable cache;
    final int limit;
    private Itemset children3 = new Itemset(8, 8);
    private FrameSelector history = new FrameSelector(8,8);

    public BasicAdvertSystem(AdFactory factory, LevelSetTemplate template, int hash) {
        super("AdvertSystemBasic", factory);
        limit = hash;
        setVariant(1);
    }

    private AdChain buildChain( int kind, FrameSelector array) {
         // Gives null for an empty candidate list; a slot can hold null if its id has no cached
         // ad.
         int n = array.size();
         if (n == 0)
             return null;
         AdItem[] slots = new AdItem[n];
         for (int i = 0; i < n; ++i)
             slots[i] = getCachedAd(array.get(i));

        // The chain is tied to the unit for kind 1613, uses component kind 1654, and passes 1 for
        // KIND_LOOP and 0 for any other kind.
        AdChain chain = new AdChain(this, findChildAt(1613), kind, 1654, kind == AdPlacement.KIND_LOOP ? 1 : 0, slots);
        return chain;
    }

    @Override
    public boolean supports(int type) {
        // Only type 4 is supported, so getTags and getTag give null for every other type.
        return type == 4;
    }

    @Override
    public void onCommand(Writer writer, int command, Object payload) {
        if (command == 0) {
            writer.putValue(0, payload != null ? payload : null);
        }

    }

    @Override
    public String[] getTags(int type) {
        return supports(type) ? AdvertStrings.LABELS : null;
    }

    @Override
    public void saveState(ResourceTree loader) {
        super.saveState(loader);

        // The string table is fetched from the host layout on the first save only, and onSetupDone
        // runs right after, once.
        if (cache == null) {
            cache = ((AdFactory) getHost()).getLayout().getStrings();

            onSetupDone();
        }
    }

    protected void onSetupDone() {

    }


    @Override
    public void writeTo(Writer writer) throws IOException {
        // The entry key is decoded from the writer's key, and the registered Writable for that key
        // writes the body after beginEntry.
        int key = Persistence.decodeTag(writer.getKey());
        Writable writable = getHost().getRegistry().get(key);

        writer.beginEntry(key, this);
        writable.writeTo(writer);
    }

    protected void addLoaded(AdItem item) {
          this.children3.add(item);
    }

    protected boolean handleFailure(int action, AdUnit node, int type, String reason) {
        if (getAdvertSystem() != null) {
            throw null;
        }
        return false;
    }

    protected void addCandidate(int idx) {
        AdItem item = getCachedAd(idx);
        // Only ids with a cached ad become candidates; the same id can be added more than once.
        if (item != null) {
            history.add(idx);
        }
    }

    public AdItem getCachedAd(int id) {
        return (AdItem) Lookup.find(children3, id);
    }

    /** Drops the cached ad of the id and the id from the candidates; other ads keep their ids. */
    protected void removeEntry(int id) {
        if (getCachedAd(id) != null)
            children3.set(null, id);
        // indexOf is repeated until it returns -1, so every copy of the id is removed.
        for (int i; (i = history.indexOf(id)) != -1; )
            history.remove(i);
    }

    protected final AdItem selectSingle(AdQuery query, int[] out_variant) {
        // The candidates are cleared before pickKind runs, so buildChain only sees ids that
        // pickKind adds, for example through addCandidate.
        flushPending();
        AdItem item;
        int i, idx = pickKind(query);
        if (idx != -1) {
            // Results equal to KIND_SPLIT, KIND_STACK or KIND_LOOP (1, 2, 3) build a chain, and
            // any other result other than -1 is read as a cached-ad id; KIND_SPLIT gives variant 1
            // unless randomIndex(4) returns 0, in which case it gives 4.
            if (idx == KIND_SPLIT) {
                item = buildChain(idx, history);
                i = ColorUtil.randomIndex(4) != 0 ? 1 : 4;
            } else if (idx == KIND_STACK || idx == KIND_LOOP) {
                item = buildChain(idx, history);
                i = 4;
            } else {
                item = getCachedAd(idx);
                i = 5;
            }
        } else {
            item = null;
            i = 0;
        }

        out_variant[0] = i;
        return item;
    }

    /**
     * Without an ad from its unit, the placement's own entry for the slot comes up.
     */
    @Override
    protected AdItem select(AdQuery query) {
        // The variant from the fallback is discarded.
        AdItem item = super.select(query);
        return item != null ? item : selectAd(query, new int[1]);
    }

    final AdItem selectAd(AdQuery query, int[] out_variant) {
        // Kinds outside 1610 to 1613 give null.
        switch (query.kind) {
            case 1610:  case 1611:
            return selectDirect(query, out_variant);
                case 1612:
            return selectStacked(query, out_variant);
            case 1613:
            return selectSingle(query, out_variant);
            default:
                break;
        }
        return null;
    }

    protected final AdItem selectDirect(AdQuery query, int[] out_variant) {
        AdItem item;
        int i;
        int idx = pickKind(query);
        if (idx != -1) {
            i = 5;
            item = getCachedAd(idx);
        } else {
            item = null;
            i = 0;
        }
        out_variant[0] = i;
        return item;

    }

    protected final AdItem selectStacked(AdQuery query, int[] out_variant) {
        AdItem item;
        int i;
        // The candidates are cleared before pickKind, as in selectSingle.
        flushPending();
        int idx = pickKind(query);
        if (idx != -1) {
            if (idx == KIND_INLINE) {
                int n = history.size();
                // KIND_INLINE picks a random candidate id; for example, with candidates [7, 9],
                // index 1 picks ad 9.
                idx = n == 0 ? -1 : history.get( ColorUtil.randomIndex(n));
                i = 0;
            } else
                i = 5;


            if (idx != -1) {
                item = getCachedAd(idx);
                if (i == 0)
                    i = item.getUnit().getIndex();
            } else
                item = null;
        } else {
            item = null;
            i = 0;
        }
        out_variant[0] = i;
        return item;
    }



    protected final LevelSetTemplate getAdvertSystem() {
        return getContext().getSessionHandler();
    }

    protected abstract int pickKind(AdQuery query);

    protected void flushPending() {
        // Clears only the candidate ids; the cache of loaded ads is kept.
        history.clear();
    }

    @Override
    public void onFinish(Writer writer, Object state) {
        writer.putValue(2, Boolean.FALSE);
    }

    @Override
    public String getTag(int type) {
        String[] s = getTags(type);
        // For type 4 this is the first entry of AdvertStrings.LABELS.
        return s!= null ? s[0] : null;
    }

    @Override
    public void onStop() {

    }


}
