package app.scroll;

import app.dialog.Dialog;
import app.render.math.Vector3;
import app.scene.LayoutNode;

/**
 * A target that nodes draw into. A pick walks the same tree: accepts decides which nodes may be
 * reported and reportHit keeps the nearest one.
 */
public abstract class RenderContext extends Dialog {
    private LayoutNode hitNode;
    private float hitDistance = Float.MAX_VALUE;
    private final Vector3 hitPoint = new Vector3();
    private int layer;
    private int layerFlags;
    private int color = 0xFFFFFFFF;
    private int blendMode;

    public boolean accepts(LayoutNode node) {
        return node.isVisible();
    }

    public void reportHit(LayoutNode node, Vector3 at, float distance, int flags) {
        if (distance < hitDistance) {
            hitNode = node;
            hitDistance = distance;
            hitPoint.set(at);
        }
    }

    public final LayoutNode getHitNode() {
        return hitNode;
    }

    public void clearHit() {
        hitNode = null;
        hitDistance = Float.MAX_VALUE;
    }

    /** The layer the next draws go to, with the node's level or flags. */
    public void setLayer(int layer, int flags) {
        this.layer = layer;
        this.layerFlags = flags;
    }

    /** The colour and blend mode the next draws use. */
    public void setColor(int color, int blendMode) {
        this.color = color;
        this.blendMode = blendMode;
    }

    public final int getColor() {
        return color;
    }
}
