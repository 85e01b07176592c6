/*
 * Implements a component that opens every item of an AdChain into its own component. When score is
 * 1 it shows them all at once; otherwise it shows one in a single slot, starting from a random
 * one. In single mode, onTick adds each tick's interval to elapsed and, once the total reaches the
 * set interval, moves to the next slot and wraps to 0. Attaching and drawing are forwarded to
 * every slot, hidden ones included. release recycles all slots except the one shown.
 */
package ads.mediation.impl;

import ads.mediation.core.AdChain;
import ads.mediation.core.AdComponent;
import ads.mediation.core.AdFactoryBase;
import game.engine.core.app.EngineEvent;
import app.scene.EntityPool;
import game.engine.core.layout.sprite.Sprites;
import app.engine.util.Disposer;
import app.render.ColorUtil;
import app.render.geom.Bounds;
import app.render.math.Vector3;
import app.scene2.BaseElement;
import app.util.IntList;

public class RotatingAd extends AdComponent {

    private static final Vector3 HIGHLIGHT_COLOR = new Vector3(0.5f, 0.5f, 0.0f);
    private final AdComponent[] slots;
    private final int interval;
    private int index = -1, elapsed;

    public RotatingAd(AdFactoryBase factory, int form, int score, AdChain chain, EngineEvent event, int interval) {
        super(factory, form, score, chain);
        int numSlots = chain.getCount();

        AdComponent[] nodes = new AdComponent[numSlots];

        for (int i = 0; i < numSlots; ++i)
            nodes[i] = chain.getItem(i).open(event);

        slots = nodes;
        this.interval = interval;
        // The timer starts full, but selectSlot resets it to 0 when a single slot is chosen.
        elapsed = interval;
        setFlags(2, 4);

        // score 1 shows all slots at once, otherwise one slot at a time
        if (score == 1) {
            initSlots(numSlots, false);
            setChildren(0, slots);
        } else {
            initSlots(1, false);
            int idx;
            idx = ColorUtil.randomIndex(numSlots);
            selectSlot(idx);
        }

    }

    private void selectSlot(int idx) {
        // The child is swapped only when the index changes, but the timer always restarts.
        if (index != idx) {
            index = idx;
            this.setChild(0, slots[idx]);
        }
        elapsed = 0;
    }

    @Override
    public void update() {
        this.clearChildren();
        // Children are cleared first so that no slot is still attached when every slot is
        // released.
        Disposer.releaseAll(slots, false);
        super.update();
    }


    @Override
    protected Bounds scale(Bounds next, Bounds out) {
        out.reset();
        EntityPool.fill(out, slots, slots.length);
        // The combined bounds of all slots are stretched 1.5 times from the minimum corner; for
        // example, minX 10 and width 100 give maxX 160.
        out.maxX = out.minX + out.getWidth() * 1.5f;
        out.maxY = out.minY + out.getHeight() * 1.5f;
        return out;
    }

    @Override
    protected void drawHighlight(Bounds bounds) {
        if (node != null) {
            final BaseElement surface = ((AdFactory) getFactory()).getLayout();
            // The highlight size is 20 times the layout's average scale.
            Sprites.draw(node, Vector3.ZERO, 0, Float.NEGATIVE_INFINITY, 20.0F * surface.getAverageScale(), HIGHLIGHT_COLOR, Float.NEGATIVE_INFINITY, 0);
        }

    }

    @Override
    protected void onTick(int interval) {
        super.onTick(interval);
        int m = getSortKey();
        // Rotation only advances while getSortKey returns 0.
        if (m == 0) {
            // For example, with interval 20000 and ticks of 5000, the fourth tick brings elapsed
            // to 20000 and moves from slot 2 to 3, or from the last slot back to 0.
            if ((elapsed += interval) >= this.interval) {
                int idx = index + 1;
                selectSlot(idx == slots.length ? 0 : idx);
            }
        }
    }

    @Override
    public void drawSlots(EngineEvent c, IntList lods) {
        super.drawSlots(c, lods);

        for (int i = 0; i < slots.length; ++i)
            slots[i].drawSlots(c, lods);
    }

    @Override
    public void release() {
        super.release();

        final AdComponent currentElement = (AdComponent) getChild(0);

        // Every slot other than the one in child 0 is recycled here.
        for (int i = 0; i < slots.length; ++i) {
            final AdComponent s = slots[i];
            if (s != currentElement)
                EntityPool.recycle(s);
        }
    }


    @Override
    public void onAttach(EngineEvent c) {
        super.onAttach(c);

        for (int i = 0; i < slots.length; ++i)
            slots[i].onAttach(c);
    }


}
