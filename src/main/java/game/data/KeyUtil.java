package game.data;

public class KeyUtil
{
	/**
	 * A hash of the key; null hashes to 0.
	 */
	public static int hashKey(String key)
	{
		return key == null ? 0 : key.hashCode();
	}
}
