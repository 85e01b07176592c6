package app.base.engine.ui.control;

import app.render.math.Vector3;
import app.scene.LayoutNode;
import app.touch.gesture.Pointer;

/**
 * Receives the item callbacks of an editing session: an item dropped, dragged, moved or resized,
 * and an action picked for the next tap.
 */
public interface ItemCallbacks {
	/** @return whether the drop was taken. */
	boolean onItemDropped(LayoutNode item, Vector3 point, Pointer pointer);

	/** @return whether the drag was taken. */
	boolean updateItem(LayoutNode item, Vector3 point, Pointer pointer);

	void onItemMoved(LayoutNode item, Vector3 offset);

	void updateChildRotations(LayoutNode item, Vector3 axis, Vector3 scale, boolean grow);

	void onNotify(Object source, int action, int param, Object data);
}
