package com.app.engine.data.path;

public class PathBuilder {
	/**
	 * Joins a store and a name into a file path, with the extension when one is given:
	 * ("dpsf", "preferences", null) gives "dpsf/preferences".
	 */
	public static String build(String store, String name, String extension) {
		String path = store + "/" + name;
		return extension != null ? path + "." + extension : path;
	}
}
