package app.base.engine.ui.control;

import app.control.SceneController;
import app.scene.LayoutNode;
import app.scene.SceneBase;

/**
 * The root of a board's controller tree. The controllers under it that are selected (focused)
 * make the board's selection, which an editor reads and clears.
 */
public class ControllerRoot extends SceneController {
	public ControllerRoot(SceneBase owner, int type) {
		super(owner, type);
	}

	protected ControllerRoot(ControllerRoot other) {
		super(other);
	}

	@Override
	public Object copy() {
		return new ControllerRoot(this);
	}

	/** Deselects every controller of the tree. */
	public void clear() {
		clear(this);
	}

	private static void clear(SceneController controller) {
		controller.setFocused(false);
		for (int i = 0, n = controller.getChildCount2(); i < n; ++i) {
			LayoutNode child = controller.getChildAtSlot(i);
			if (child instanceof SceneController)
				clear((SceneController) child);
		}
	}

	/** The first selected controller below the root, depth first, or null when none is. */
	public SceneController getSelectedGroup() {
		return findSelected(this);
	}

	private static SceneController findSelected(SceneController controller) {
		for (int i = 0, n = controller.getChildCount2(); i < n; ++i) {
			LayoutNode child = controller.getChildAtSlot(i);
			if (!(child instanceof SceneController))
				continue;
			SceneController c = (SceneController) child;
			SceneController found = c.isSelected() ? c : findSelected(c);
			if (found != null)
				return found;
		}
		return null;
	}
}
