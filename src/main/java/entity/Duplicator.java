package entity;

import app.util.CopyUtil;

public class Duplicator {
	/** A duplicate of the object, or null for null (see CopyUtil.copy). */
	public static Object duplicate(Object o) {
		return CopyUtil.copy(o);
	}
}
