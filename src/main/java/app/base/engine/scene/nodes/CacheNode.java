package app.base.engine.scene.nodes;

import app.scene.LayoutNode;
import app.scene.SceneBase;

/**
 * The cache node, kind 28 in SceneBase.createObject.
 */
public class CacheNode extends LayoutNode {
	public CacheNode(SceneBase owner, int id, int features) {
		super(owner, id, features);
	}
}
