/*
 * Base scene node that gives each entity its own DirtyFlag tracker; setActive does nothing here
 * and is meant for subclasses, and deactivateAll deactivates every non-null entry of an Itemset
 * from last to first.
 */
package app.entity;

import app.render.shader.Shader;
import app.render.transform.Matrix4;
import app.scene.LayoutNode;
import app.state.DirtyFlag;
import app.util.Itemset;

/** Base entity holding a dirty-flag tracker. */
public abstract class BaseEntity extends LayoutNode {
	protected static final Matrix4 SHARED_BUFFER = new Matrix4();
	private DirtyFlag tracker;
	protected byte flags;
	/** Default shader. */
	public static final Shader DEFAULT_SHADER = MathUtil.DEFAULT_TABLE;

	public BaseEntity(GroundLevel lvl, int visMode, int flags) {
		super(lvl, visMode, flags);
		tracker = new DirtyFlag();
	}

	public void setActive(boolean b) {
	}

	static void deactivateAll(Itemset arr) {
		// Walking backwards keeps the indices not yet visited stable if deactivation removes
		// entries.
		for (int i = arr.size() - 1; i >= 0; --i) {
			BaseEntity p = (BaseEntity) arr.get(i);
			if (p != null)
				p.setActive(false);
		}
	}

	public final DirtyFlag getTracker() {
		return tracker;
	}
}
