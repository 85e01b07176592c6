package app.core;

/**
 * Null-safe copying of optional parts when a node is copied.
 */
public final class Cloner {
	private Cloner() {
	}

	/**
	 * A Copyable value gives its own copy and null gives null; any other value is shared.
	 */
	public static Object copyOf(Object value) {
		if (value instanceof Copyable)
			return ((Copyable) value).copy();
		return value;
	}
}
