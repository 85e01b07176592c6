package app.scene;

/**
 * A plain grouping node of kind 20, which SceneBase.createObject builds for static content.
 */
public class StaticNode extends LayoutNode {
	protected StaticNode(StaticNode other) {
		super(other);
	}

	public StaticNode(SceneBase owner, int id, int childCount) {
		super(owner, id, childCount);
	}

	@Override
	public Object copy() {
		return new StaticNode(this);
	}
}
