package app.util;

import base.app.engine.collection.Pool;

/**
 * A pool whose arrays have one fixed element type, so that callers may cast them to it.
 */
public interface ArrayFactory extends Pool {
	@Override
	Object[] newArray(int n);
}
