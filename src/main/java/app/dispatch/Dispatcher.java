package app.dispatch;

import app.util.Itemset;

public class Dispatcher {
	/**
	 * Runs the pending Runnables of the list in order and empties it.
	 */
	public static void flush(Itemset pending) {
		for (int i = 0; i < pending.size(); i++)
			((Runnable) pending.get(i)).run();
		pending.clear();
	}
}
