package game.util;

import app.core.Copyable;

public class Copies
{
	/**
	 * @return a copy of the object, or null for null
	 */
	public static Object copyOf(Copyable c)
	{
		return c == null ? null : c.copy();
	}

	/**
	 * Fills dest with copies of the entries of src and returns it.
	 */
	public static Object[] copyArray(Copyable[] src, Object[] dest)
	{
		for(int i = 0; i < src.length; i++)
			dest[i] = copyOf(src[i]);
		return dest;
	}
}
