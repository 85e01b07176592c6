package app.base.engine.scene.nodes;

import app.scene.LayoutNode;
import app.scene.SceneBase;

/**
 * The tree node, kind 25 in SceneBase.createObject.
 */
public class TreeNode extends LayoutNode {
	public TreeNode(SceneBase owner) {
		super(owner, 25, 0);
	}
}
