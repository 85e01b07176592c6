package game.store;

import platform.store.keys.RecordNames;

/**
 * Paths of store entries.
 */
public class StorePath
{
	public static class Names
	{
		public static String build(String root, String name, String extension)
		{
			return RecordNames.buildKey(root, name, extension);
		}

		/**
		 * The last element of the path, without its extension.
		 */
		public static String nameOf(Object path)
		{
			String s = String.valueOf(path);
			s = s.substring(s.lastIndexOf('/') + 1);
			int dot = s.lastIndexOf('.');
			return dot > 0 ? s.substring(0, dot) : s;
		}
	}
}
