package app.node;

import app.render.transform.Transform;

/**
 * Body part of a unit, placed by its transform.
 */
public class BodyNode {
	private final Transform transform;

	public BodyNode(Transform transform) {
		this.transform = transform;
	}

	public final Transform getTransform() {
		return transform;
	}
}
