package app.base.engine.scene.nodes;

import app.scene.LayoutNode;
import app.scene.SceneBase;

/**
 * The table node, kind 24 in SceneBase.createObject.
 */
public class TableNode extends LayoutNode {
	public TableNode(SceneBase owner) {
		super(owner, 24, 0);
	}
}
