package app.engine.strings;

public class StringKeys {
	/**
	 * The string key of entry index under a base key: the base plus the index.
	 */
	public static int indexed(int base, int index) {
		return base + index;
	}
}
