package app.util;

import base.app.engine.collection.Pool;
import base.app.engine.collection.Pools;

public class ListSupport {
	/**
	 * @return the pool for lists that keep their items in insertion order
	 */
	public static Pool defaultOrder() {
		return Pools.defaultPool();
	}
}
