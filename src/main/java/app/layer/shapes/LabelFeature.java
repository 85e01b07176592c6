/*
 * Board node that holds one label shape as its only child, plus an optional, reference-counted
 * overlay zone. The overlay lowers clampLimit to the smaller of two distances and forces
 * needsRedraw while it has a measurer. Copies share and retain the overlay, and each gets its own
 * pooled copy of the camera. retain, retainRef and releaseRef keep the count and ignore the owner
 * argument.
 */
package app.layer.shapes;

import app.morph.BaseRenderer;
import app.morph.PerspectiveCamera;
import app.morph.WeightedVtxArray;
import app.ref.RefCounted;
import app.ref.RefHelper;
import app.scene.Board;
import app.scene.EntityPool;
import app.scene.LayoutNode;
import entity.loader.ObjectEntityLoader;

import java.io.DataInput;
import java.io.IOException;

public class LabelFeature
        extends Board
        implements RefCounted {

    private int refCount;
    private ZoneFeature labelOverlay;

    /**
     * Reserves exactly one child slot and fills it with a node of kind 13. getLabelShape relies on
     * that slot holding a WeightedVtxArray.
     */
    public LabelFeature(BaseRenderer renderer) {
        super(renderer, 0x1a4, 0);
        this.initChildrenWithSpacing(1, false);
        this.setChildAt(0, (WeightedVtxArray) renderer.createNode(13));
    }

    protected LabelFeature(LabelFeature original) {
        super(original);
        // The overlay reference is shared and retained by the copy, and refCount starts at zero in the
        // copy.
        this.labelOverlay = (ZoneFeature) RefHelper.swapRef(this, original.labelOverlay, null);
        // The camera taken over from the original is replaced by a pooled copy attached to this
        // label; a null camera stays null.
        PerspectiveCamera copied = this.getCamera();
        copied = copied == null ? null :
                (PerspectiveCamera) EntityPool.attach(this,
                        EntityPool.copyOf(original, copied, 0x192, -2),
                        0x192, -2);
        this.setCamera(copied);
    }

    @Override
    protected int clampLimit(int min) {
        // Example: super gives 50 and the overlay distance at min is 30, so 30 is returned.
        // Without an overlay the super value passes through.
        int result = super.clampLimit(min);
        LayoutNode overlay = this.labelOverlay;
        if (overlay != null) {
            int alternate = overlay.distanceAt(min);
            if (alternate < result) {
                result = alternate;
            }
        }
        return result;
    }

    @Override
    public final void releaseRef(Object owner) {
        --this.refCount;
    }

    @Override
    public boolean needsRedraw() {
        if (super.needsRedraw()) {
            return true;
        }
        LayoutNode overlay = this.labelOverlay;
        return overlay != null && overlay.getMeasurer() != null;
    }

    @Override
    public final int retain() {
        return ++this.refCount;
    }

    @Override
    public final void retainRef(Object owner) {
        ++this.refCount;
    }

    @Override
    public Object copy() {
        return new LabelFeature(this);
    }

    @Override
    public void readFrom(DataInput in, ObjectEntityLoader loader) throws IOException {
        // The child shape is read from the stream before this node's own entry, so the two reads
        // must stay in this order.
        this.getLabelShape().readFrom(in, loader);
        loader.readEntry(0x1a4, this, in);
    }

    public final WeightedVtxArray getLabelShape() {
        return (WeightedVtxArray) this.getChildAt(0);
    }

    /**
     * swapRef releases the old overlay and retains the new one, then the entity pool invalidates
     * this node.
     */
    public void setLabelOverlay(ZoneFeature newOverlay) {
        this.labelOverlay = (ZoneFeature) RefHelper.swapRef(this, newOverlay, this.labelOverlay);
        EntityPool.invalidate(this, 0, 256);
    }
}
