package app.base.engine.render.transform;

/**
 * The transform dimension that scene nodes get unless their scene rates them otherwise.
 */
public final class TransformConfig {
	/** Scale and translation, enough for 2D nodes. */
	private static final int DEFAULT_TYPE = 1;

	private TransformConfig() {
	}

	public static int defaultType() {
		return DEFAULT_TYPE;
	}
}
