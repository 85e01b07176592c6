package app.engine.strings;

import app.strings.StringIds;

public class StringKeys {
	/**
	 * The string key of entry index under a base key, as StringIds numbers it.
	 */
	public static int indexed(int base, int index) {
		return StringIds.idOf(base, index);
	}
}
