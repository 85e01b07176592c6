package app.util;

import app.core.Copyable;
import app.lib.engine.node.FlaggedObject;

public class CopyUtil {
	/**
	 * A copy made by the object itself; null stays null, and an object that can't copy itself is
	 * shared.
	 */
	public static Object copy(Object o) {
		if (o instanceof Copyable)
			return ((Copyable) o).copy();
		if (o instanceof FlaggedObject)
			return ((FlaggedObject) o).copy();
		return o;
	}

	/**
	 * Fills dst with copies of the elements of src and returns it.
	 */
	public static Object[] copyArray(Object[] src, Object[] dst) {
		for (int i = 0; i < src.length; i++)
			dst[i] = copy(src[i]);
		return dst;
	}
}
