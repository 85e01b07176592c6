package app.game.engine.text;

import app.strings.StringIds;
import platform.store.keys.RecordNames;

public class KeyBuilder {
	public static String build(String root, String name, String extension) {
		return RecordNames.buildKey(root, name, extension);
	}

	/**
	 * The string key of entry index under a base key, as StringIds numbers it.
	 */
	public static int buildKey(int base, int index) {
		return StringIds.idOf(base, index);
	}
}
