package app.engine.framework.events;

import app.touch.gesture.InputManager;

/**
 * Routes input events to the stage that queues them.
 */
public class InputRouter {
	private final InputManager stage;

	public InputRouter(InputManager stage) {
		this.stage = stage;
	}

	public final InputManager getStage() {
		return stage;
	}
}
