package app.core;

import app.base.engine.lifecycle.Component;
import app.util.Itemset;

/**
 * Hands a node's mask down to the components on one of its lists.
 */
public final class Propagator {
	private Propagator() {
	}

	public static void propagate(Itemset items, int mask) {
		int count = items.getSize();
		for (int i = 0; i < count; i++) {
			Object item = items.get(i);
			if (item instanceof Component)
				((Component) item).setMask(mask);
		}
	}
}
