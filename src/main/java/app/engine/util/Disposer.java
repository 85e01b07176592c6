package app.engine.util;

import app.engine.framework.common.Disposable;
import app.util.Itemset;

public class Disposer {
	private static void dispose(Object o) {
		if (o instanceof Disposable)
			((Disposable) o).dispose();
	}

	/**
	 * Disposes every item and empties the list.
	 */
	public static void disposeAll(Itemset items) {
		for (int i = 0, n = items.size(); i < n; i++)
			dispose(items.get(i));
		items.clear();
	}

	/**
	 * Disposes every item; with clear set, the entries are set to null.
	 */
	public static void disposeAll(Object[] items, boolean clear) {
		if (items == null)
			return;
		for (int i = 0; i < items.length; i++) {
			dispose(items[i]);
			if (clear)
				items[i] = null;
		}
	}

	public static void releaseAll(Object[] items, boolean clear) {
		disposeAll(items, clear);
	}
}
