package app.core.engine.util;

import app.engine.framework.common.Disposable;
import app.util.Itemset;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Disposes groups of objects. Entries that are not Disposable are only dropped.
 */
public final class Releaser {
	private Releaser() {
	}

	private static void release(Object o) {
		if (o instanceof Disposable) ((Disposable)o).dispose();
	}

	/** Disposes every entry; with clear, the slots are set to null too. A null array is skipped. */
	public static void releaseAll(Object[] items, boolean clear) {
		if (items == null) return;
		for (int i = 0; i < items.length; ++i) {
			release(items[i]);
			if (clear) items[i] = null;
		}
	}

	/** Disposes every item, then empties the list. */
	public static void releaseItems(Itemset items) {
		int n = items.size();
		for (int i = 0; i < n; ++i) {
			release(items.get(i));
		}
		items.clear();
	}

	/** Disposes every value, then empties the table. */
	public static void releaseTable(Hashtable table) {
		for (Enumeration e = table.elements(); e.hasMoreElements();) {
			release(e.nextElement());
		}
		table.clear();
	}
}
