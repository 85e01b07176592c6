/*
 * Shared singleton that allocates arrays of runtime type LabeledEntity[], so callers can cast its
 * results to that type.
 */
package app.entity2;

import app.util.ArrayFactory;

public class EntityArrayFactory implements ArrayFactory {
	private static final EntityArrayFactory INSTANCE = new EntityArrayFactory();

	public static EntityArrayFactory getInstance() {
		return INSTANCE;
	}

	@Override
	public final Object[] newArray(int n) {
		return new LabeledEntity[n];
	}
}
