package game.util;

public class Cleanup
{
	/**
	 * Clears every entry of the array; with deep set, nested arrays are cleared first.
	 */
	public static void clear(Object[] items, boolean deep)
	{
		if(items == null)
			return;
		for(int i = 0; i < items.length; i++)
		{
			if(deep && items[i] instanceof Object[])
				clear((Object[])items[i], true);
			items[i] = null;
		}
	}
}
