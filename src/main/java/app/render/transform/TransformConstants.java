package app.render.transform;

/**
 * Shared transforms that must never be changed.
 */
public final class TransformConstants {
	public static final Transform IDENTITY = new Matrix4();

	private TransformConstants() {
	}
}
