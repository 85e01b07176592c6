/*
 * Sprite whose direct children are slot sprites. New children go into the newest slot, while
 * getChild and getChildCount treat all slots' children as one list in slot order. advance opens a
 * fresh slot when the current one has children and appends a tint node carrying the given value.
 * The background is drawn from the children item set with a fixed tint.
 */
package app.scene3;

import app.util.Itemset;
import app.render.geom.Bounds;
import app.render.math.Vector3;
import app.scene.LayoutNode;
import app.scene.sprite.SlotSprite;
import app.scene.sprite.SpriteRenderer;
import app.scene.sprite.TintNode;
import app.scene2.SpriteBase;

/** Sprite with support to handle semi-tansparent layers */

public class LayeredSprite extends SpriteBase {

    private static final Vector3 DEFAULT_TINT = new Vector3(0.5f,0,0);

    /**
     * Starts at -1 so the constructor's first addSlot brings it to 0, the newest slot's position.
     */
    private int currentIndex = -1;
    /**
     * True only while addSlot appends a slot.
     */
    private boolean building;
    /**
     * Offsets applied to each new slot in createSlotSprite.
     */
    private int offsetY = 4;
    private float offsetX;

    public LayeredSprite(GameEngine  e) {
        super(e, 505, 0);
        initChildren(0, 8, 8);
        setCapacity(16);
        setFlags(2, 128);
        addSlot();
    }
    @Override
    public void addChild(LayoutNode scene) {
        // Children go into the newest slot, never into this sprite directly.
        getSlot(currentIndex).appendChild(scene);
    }
    @Override
    public LayoutNode getChild(int index) {
        // Walks slots in order, subtracting each slot's count. With slots of 3 and 5 children,
        // index 4 skips the first slot and returns child 1 of the second. An out-of-range index
        // returns null.
        for (int type = 0, maxType = getSlotCount(); type < maxType; type++) {

            SlotSprite slot = getSlot(type);
            int total = slot.getChildCount();
            if (index < total)
                return slot.getChild(index);
            index -= total;
        }
        return null;
    }

    @Override
    protected void drawBackground(Bounds bounds) {
        Itemset transform = this.children;
        if (transform != null) {
            SpriteRenderer.draw(transform, Vector3.BASE, 1, Float.NEGATIVE_INFINITY, getLayerOffset(),
                    DEFAULT_TINT, Float.NEGATIVE_INFINITY, getTint(3));
        }
    }

    @Override
    public LayoutNode replaceChild(int index, LayoutNode scene) {
        return super.replaceChild(index, scene);
    }
    @Override
    public int getChildCount() {
        int count = 0;
        for (int type = 0, maxType = getSlotCount(); type < maxType; type++)
            count += getSlot(type).getChildCount();
        return count;
    }

    @Override
    public void advance(float deltaTime) {

        // A new slot is opened only when the current slot already has direct children.
        if (getSlot(currentIndex).getDirectChildCount() > 0)
            addSlot();
        TintNode tint = (TintNode)getFactory().create(28);
        tint.setTint(0, 0, 1, deltaTime);
        addNode(tint);
    }

    @Override
    public void addSlot() {
        building = true;
        appendChild(createSlotSprite()); // add child
        building = false;
        // Incremented after the append, so it matches the new slot's position as long as slots are
        // the only direct children.
        currentIndex++;
    }

    /** Create overlay sprite */
    protected LayoutNode createSlotSprite() {
       final int ROWS = 8;
        // create slot
        SlotSprite layer = (SlotSprite)getFactory().create(23);
        layer.initChildren(0, 8, ROWS);
        layer.setOffset(0, offsetX, offsetY);
        return layer;
    }

    /**
     * Looks up slots by direct child position; the cast throws if a non-slot child sits there.
     */
    protected final SlotSprite getSlot(int type) {
        return (SlotSprite)getChildAt(type);
    }
    protected final int getSlotCount() {
        return getDirectChildCount();
    }
}
