package app.render.transform;

import app.morph.AttribPool;

/**
 * Hands out transforms by dimension, the kind getDimension reports: 0 translation, 1 scale, turn
 * and translation, 3 full matrix, 4 composed matrix, 5 vector composed.
 */
public class TransformPool extends AttribPool {
	/** How many transforms a user of this pool expects to hold at once. */
	private final int capacity;

	public TransformPool(int capacity) {
		this.capacity = capacity;
	}

	public static Transform get(int dimension) {
		switch (dimension) {
		case 0:
			return new TranslateTransform();
		case 1:
			return new ScaleRotateTransform();
		case 4:
			return new Matrix4Transform();
		case 5:
			return new Vector3Transform();
		default:
			return new Matrix4();
		}
	}
}
