package app.base.engine.util;

import java.util.ArrayList;

import app.util.Itemset;

/**
 * Keeps released lists so that later users can take them again instead of allocating.
 */
public final class ListPool {
	private static final ArrayList<Itemset> free = new ArrayList<Itemset>();

	private ListPool() {
	}

	public static Itemset obtain() {
		synchronized (free) {
			return free.isEmpty() ? new Itemset(16) : free.remove(free.size() - 1);
		}
	}

	/**
	 * The list is emptied before it goes back; a null list is ignored.
	 */
	public static void release(Itemset list) {
		if (list == null)
			return;
		list.clear();
		synchronized (free) {
			free.add(list);
		}
	}
}
