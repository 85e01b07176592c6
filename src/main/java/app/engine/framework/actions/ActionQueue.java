package app.engine.framework.actions;

import java.util.ArrayDeque;

import app.input.InputSource;

/**
 * Actions posted from any thread, run in posting order on the next frame update.
 */
public class ActionQueue implements InputSource {
	private final ArrayDeque<Runnable> actions = new ArrayDeque<Runnable>();

	public void post(Runnable action) {
		synchronized (actions) {
			actions.add(action);
		}
	}

	@Override
	public void update(int frameMs) {
		Runnable action;
		while (true) {
			synchronized (actions) {
				action = actions.poll();
			}
			if (action == null)
				return;
			action.run();
		}
	}

	@Override
	public void dispose() {
		synchronized (actions) {
			actions.clear();
		}
	}
}
