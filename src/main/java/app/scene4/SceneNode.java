package app.scene4;

import app.core.engine.api.Node;
import app.core.engine.base.BaseObject;
import app.render.geom.Bounds;
import app.render.transform.Transform;
import app.render.math.Vector3;

/**
 * Base for scene nodes; drawing runs through draw, which filters by bounds weight.
 */
public abstract class SceneNode extends BaseObject implements Node {

    private Spatial owner;
    protected Object userData;

    // Scratch vector
    private static final Vector3 scratch = new Vector3();

    /** @return the owning spatial */
    public final Spatial getOwner() {
        return owner;
    }

    /**
     * Called by draw when the bounds' weight is non-zero.
     */
    protected void onVisible(Bounds bounds) {
        throw null;
    }

    /**
     * Draws this node if the weight of its bounds is non-zero.
     */
    public final void draw(Bounds bounds) {
        // Only an exact 0.0f weight skips the node; negative weights still draw.
        if (bounds.getWeight() != 0.0f) {
            onVisible(bounds);
        }
    }

    /**
     * Sets the user data associated with this node.
     */
    public void setUserData(Object data) {
        userData = data;
    }

    public abstract void applyTransform(Transform t);

    public abstract boolean accepts(Transform t);

}
