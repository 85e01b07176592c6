package app.base.engine.scene.nodes;

import app.scene.LayoutNode;
import app.scene.SceneBase;

/**
 * The view node, kind 27 in SceneBase.createObject.
 */
public class ViewNode extends LayoutNode {
	public ViewNode(SceneBase owner, int id, int features) {
		super(owner, id, features);
	}
}
