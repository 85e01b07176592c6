package app.scene.nav;

import app.render.geom.Bounds;
import app.render.transform.Transform;
import app.scene.LayoutNode;
import app.scene.SceneBase;

/**
 * Lines its children up along one axis (0 across, 1 down) with a gap between them. The alignment
 * places them on the other axis: -1 at their start, 0 centred, 1 at their end.
 */
public class Navigator extends LayoutNode {
	private int axis;
	private float gap;
	private int alignment = -1;

	public Navigator(SceneBase owner, int kind, int features) {
		super(owner, kind, features);
	}

	public void setSpacing(int axis, float gap, int alignment) {
		this.axis = axis;
		this.gap = gap;
		this.alignment = alignment;
		arrange();
	}

	@Override
	public void addChild(LayoutNode child) {
		super.addChild(child);
		arrange();
	}

	@Override
	public void onChildrenChanged() {
		arrange();
	}

	private void arrange() {
		float pos = 0.0F;
		for (int i = 0, n = getChildCount2(); i < n; i++) {
			final LayoutNode child = getChildAtSlot(i);
			final Bounds b = child.getBoundingBox();
			final Transform box = child.getBoundsBox();
			if (b == null || box == null)
				continue;
			// For example, alignment 0 puts the child's centre on the line, 1 its far edge.
			float along = pos - (axis == 0 ? b.minX : b.minY);
			float across = -((axis == 0 ? b.minY : b.minX) + (alignment + 1) * 0.5F * (axis == 0 ? b.getHeight() : b.getWidth()));
			child.getMarkedBounds();
			if (axis == 0)
				box.setTranslation(along, across, 0.0F);
			else
				box.setTranslation(across, along, 0.0F);
			pos += (axis == 0 ? b.getWidth() : b.getHeight()) + gap;
		}
	}
}
