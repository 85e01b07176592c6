package app.scene;

import app.entity2.EntityBase;

/**
 * The top of a scene tree; findRootNode walks up to it.
 */
public class RootNode extends LayoutNode {
	protected RootNode(RootNode other) {
		super(other);
	}

	public RootNode(EntityBase owner, int id, int features) {
		super(owner, id, features);
	}
}
