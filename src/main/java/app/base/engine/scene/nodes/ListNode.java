package app.base.engine.scene.nodes;

import app.render.geom.Bounds;
import app.render.transform.Transform;
import app.scene.LayoutNode;
import app.scene.SceneBase;

/**
 * Stacks its children top to bottom, each row its child's height plus the row spacing, starting
 * at the first offset; the row flags are not used here. Kind 26 in SceneBase.createObject.
 */
public class ListNode extends LayoutNode {
	private float offset;
	private float spacing;

	public ListNode(SceneBase owner, int id, int features) {
		super(owner, id, features);
	}

	public void setRowLayout(int offset, float spacing, int rowFlags) {
		this.offset = offset;
		this.spacing = spacing;
		layoutRows();
	}

	@Override
	public void onChildrenChanged() {
		layoutRows();
	}

	private void layoutRows() {
		float y = offset;
		for (int i = 0, n = getChildCount2(); i < n; i++) {
			final LayoutNode child = getChildAtSlot(i);
			final Transform box = child.getBoundsBox();
			if (box != null) {
				child.getMarkedBounds();
				box.setTranslation(0.0F, -y, 0.0F);
			}
			final Bounds bounds = child.getBoundingBox();
			y += (bounds == null ? 0.0F : bounds.getHeight()) + spacing;
		}
	}
}
