package platform.store.keys;

public class RecordNames {
	/**
	 * Builds "root/name", followed by "." and the extension when one is given.
	 */
	public static String buildKey(String root, String name, String extension) {
		String key = root + "/" + name;
		return extension != null ? key + "." + extension : key;
	}
}
