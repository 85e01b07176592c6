package app.entity;

import app.node.BodyNode;
import app.scene.LayoutNode;
import app.scroll.PaintSource;

/** Base entity with a single display child. */
public abstract class BaseAircraft extends BaseEntity implements PaintSource {

	public BaseAircraft(GroundLevel gt, int visMode, int flags) {
		super(gt, visMode, flags);
		// Reserves exactly one child slot; index 0 holds the display frame that attachChild sets.
		initChildrenWithSpacing(1, false);
	}

	@Override
	public final LayoutNode getDisplayFrame() {
		return getChildAt(0);
	}

	public void attachChild(LayoutNode other) {
		setChildAt(0, other);
	}

	/** A part of the unit's model: the child at index, placed by its transform. */
	public final BodyNode getBody(int index) {
		return new BodyNode(getChildAt(index).getBoundsBox());
	}

	/** Lays the model out again after its body transforms were moved. */
	protected final void updateBodies() {
		getDisplayFrame().markDirty();
	}
}
