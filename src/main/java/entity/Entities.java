package entity;

import app.util.CopyUtil;

public class Entities {
	/** A copy of the entity, or null for null (see CopyUtil.copy). */
	public static Object copyOf(Object entity) {
		return CopyUtil.copy(entity);
	}
}
