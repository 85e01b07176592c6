package app.support;

import app.morph.Sprite;

/**
 * Null-safe copies of parts that features own.
 */
public final class ObjectCopy {
	private ObjectCopy() {
	}

	public static Sprite copyOf(Sprite sprite) {
		return sprite == null ? null : (Sprite) sprite.copy();
	}
}
