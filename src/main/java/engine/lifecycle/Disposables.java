package engine.lifecycle;

import app.engine.framework.common.Disposable;

/**
 * Disposes arrays of Disposables; null entries are skipped.
 */
public final class Disposables {
	private Disposables() {
	}

	/** With clear, each slot is set to null after its entry is disposed. */
	public static void disposeAll(Disposable[] items, boolean clear) {
		for (int i = 0; i < items.length; ++i) {
			if (items[i] != null) items[i].dispose();
			if (clear) items[i] = null;
		}
	}
}
