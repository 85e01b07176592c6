package game.visit;

import game.level.Stage;

public class ArrayCopier
{
	/**
	 * Fills dest with copies of the stages of src; null entries stay null.
	 */
	public static Stage[] copy(Stage[] src, Stage[] dest)
	{
		for(int i = 0; i < src.length; i++)
			dest[i] = src[i] == null ? null : (Stage)src[i].copy();
		return dest;
	}
}
