/*
 * Wraps one transform and is built only through the static of factory, because the constructor is
 * private; the reference is stored as passed.
 */
package game.scene.shape;

import app.render.transform.Transform;

/**
 * Shape description of a node: its transform.
 */
public class ShapeInfo
{
	private final Transform transform;

	private ShapeInfo(Transform transform)
	{
		this.transform = transform;
	}

	public static ShapeInfo of(Transform transform)
	{
		return new ShapeInfo(transform);
	}

	public final Transform getTransform()
	{
		return transform;
	}
}
