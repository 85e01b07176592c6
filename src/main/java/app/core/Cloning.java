package app.core;

import app.util.CopyUtil;

public class Cloning {
	/** A copy of the object, or null for null (see CopyUtil.copy). */
	public static Object copy(Object o) {
		return CopyUtil.copy(o);
	}
}
