package app.base.engine.scene.nodes;

import app.scene.LayoutNode;
import app.scene.SceneBase;

/**
 * The header node, kind 23 in SceneBase.createObject.
 */
public class HeaderNode extends LayoutNode {
	public HeaderNode(SceneBase owner) {
		super(owner, 23, 0);
	}
}
