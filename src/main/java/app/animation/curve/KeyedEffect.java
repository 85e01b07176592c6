/*
 * Holds a track kind, key indices and optionally code-given curves, and attaches an animation
 * effect to a layout node once both curves and indices exist. attachIfReady fetches the curves and
 * attachWithKeys checks the indices. createAndAttach then builds the track, has the node's owning
 * scene create the effect, and registers it with both the parent primitive and the node.
 */
package app.animation.curve;

import app.attribute.AttributeBase;
import app.scene.LayoutNode;
import app.scene.SceneBase;
import app.scroll.AppNode;
import app.scroll.Primitive;

public abstract class KeyedEffect extends AttributeBase {
    private int kind = -1;
    private int[] indices;
    private CurveBase[] nodes;

    public KeyedEffect(int nodeKind, int effectKind, int event, String target, int trackKind, int[] indices) {
        super(nodeKind, effectKind, event, target);
        this.kind = trackKind;
        this.setIndices(indices);
    }

    /**
     * The node's owner must be a SceneBase, or the cast throws ClassCastException.
     */
    private AnimMapperState createAndAttach(LayoutNode node, Primitive parent, CurveBase[] curves, int[] indices, int trackKind) {
        ScalarTrack track = CurveFactory.createTrack(trackKind);
        AnimMapperState effect = ((SceneBase)node.getOwner()).createEffect(node, parent, track);
        effect.setNodes(curves);
        effect.setKeyValues(indices);
        parent.attachEffect(effect);
        node.addAttachment(effect);
        return effect;
    }

    /**
     * Returns false without attaching when there are neither code-given curves nor a loaded value.
     */
    public boolean attachIfReady(LayoutNode node, Primitive parent) {
        CurveBase[] curves = this.getKeys();
        if (curves == null) {
            return false;
        }
        return this.attachWithKeys(node, parent, curves);
    }

    /**
     * Returns false when no key indices were given. Otherwise each call creates a new effect, so
     * calling twice attaches two.
     */
    public boolean attachWithKeys(LayoutNode node, Primitive parent, CurveBase[] curves) {
        boolean success = false;
        int[] indices = this.getIndices();
        if (indices != null) {
            this.createAndAttach(node, parent, curves, indices, this.kind);
            success = true;
        }
        return success;
    }

    /**
     * Code-given nodes take precedence over getValue(). The result is a new array holding the same
     * curve objects, so a caller can reorder it without changing what is stored.
     */
    public CurveBase[] getKeys() {
        CurveBase[] keys = this.nodes != null ? this.nodes : (CurveBase[])this.getValue();
        if (keys == null) {
            return null;
        }
        CurveBase[] copy = new CurveBase[keys.length];
        System.arraycopy(keys, 0, copy, 0, keys.length);
        return copy;
    }

    /**
     * Only kinds 10 and 11, the two kinds SimpleEffect.mapKind yields, resolve to an animation
     * player; any other kind gives null.
     */
    public BaseAnimNode findChild(AppNode node, int index, int kind) {
        if (kind == 10 || kind == 11) {
            return node.getAnimPlayer(index);
        }
        return null;
    }

    public final int getKind() {
        return this.kind;
    }

    public final int[] getIndices() {
        return this.indices;
    }

    protected void setIndices(int[] indices) {
        this.indices = indices;
    }

    /**
     * Curves given in code; they take the place of the loaded resource.
     */
    protected void setNodes(CurveBase[] nodes) {
        this.nodes = nodes;
    }
}
