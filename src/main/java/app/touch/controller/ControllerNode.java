package app.touch.controller;

import app.scene.LayoutNode;
import app.scene.SceneBase;

/**
 * A node that carries input handling for its parent. When a node of kind 10 is copied, only these
 * children are copied with it.
 */
public class ControllerNode extends LayoutNode {
	protected ControllerNode(ControllerNode other) {
		super(other);
	}

	public ControllerNode(SceneBase owner, int id, int childCount) {
		super(owner, id, childCount);
	}

	@Override
	public Object copy() {
		return new ControllerNode(this);
	}
}
