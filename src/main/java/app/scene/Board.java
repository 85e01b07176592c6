package app.scene;

import app.entity2.EntityBase;

/** A layout node that roots a part of a scene (node type 11 of SceneBase). */
public class Board extends LayoutNode {
	public Board(SceneBase host) {
		super(host, 11);
	}

	public Board(EntityBase host, int type, int features) {
		super(host, type, features);
	}

	public Board(Board other) {
		super(other);
	}

	@Override
	public Object copy() {
		return new Board(this);
	}
}
