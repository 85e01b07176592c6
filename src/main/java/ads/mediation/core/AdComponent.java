package ads.mediation.core;

import app.render.geom.Bounds;
import app.scene.LayoutNode;
import app.scene2.BaseElement;
import app.util.IntList;
import game.engine.core.app.EngineEvent;

/**
 * The layout node that shows one ad item. It is laid out with its factory's layout; score 1 marks
 * a component that shows all its slots at once.
 */
public class AdComponent extends LayoutNode {

    private final AdFactoryBase factory;
    private final AdItem target;
    private final int score;
    private IntList size;
    private EngineEvent context;
    /**
     * The node shown in slot 0, which a highlight outlines.
     */
    protected LayoutNode node;

    public AdComponent(AdFactoryBase factory, int form, int score, AdItem target) {
        super(factory.getLayout(), form);
        this.factory = factory;
        this.score = score;
        this.target = target;
    }

    public final AdFactoryBase getFactory() {
        return factory;
    }

    public final BaseElement getElements() {
        return factory.getLayout();
    }

    public final AdItem getTarget() {
        return target;
    }

    public final int getSortKey() {
        return score;
    }

    public final EngineEvent getContext() {
        return context;
    }

    public void initSlots(int count, boolean useDefault) {
        initChildrenWithSpacing(count, useDefault);
    }

    public void setChild(int index, LayoutNode child) {
        setChildAt(index, child);
        if (index == 0)
            node = child;
    }

    public void setChildren(int index, AdComponent[] slots) {
        for (int i = 0; i < slots.length; ++i)
            setChild(index + i, slots[i]);
    }

    public void clearChildren() {
        detachAll();
        node = null;
    }

    /**
     * The size this component reports when its slots are drawn.
     */
    public void setSize(IntList size) {
        this.size = size;
    }

    public void onAttach(EngineEvent event) {
        context = event;
    }

    public void drawSlots(EngineEvent event, IntList lods) {
        if (size != null)
            lods.addAll(size);
    }

    @Override
    protected Bounds createClipBounds(Bounds input, Bounds result) {
        return scale(input, result);
    }

    /**
     * The clip bounds of the content; the base component does not clip.
     */
    protected Bounds scale(Bounds next, Bounds out) {
        return super.createClipBounds(next, out);
    }

    @Override
    protected void onBoundsUpdated(Bounds bounds) {
        super.onBoundsUpdated(bounds);
        drawHighlight(bounds);
    }

    /**
     * Draws a mark around the laid-out bounds; the base component has none.
     */
    protected void drawHighlight(Bounds bounds) {
    }

    @Override
    protected void onEvent(int delta) {
        super.onEvent(delta);
        onTick(delta);
    }

    /**
     * Called with the time that passed; the base component does not animate.
     */
    protected void onTick(int interval) {
    }

    /**
     * Drops the component from its context; it is attached again before it is shown.
     */
    public void update() {
        context = null;
    }

}
