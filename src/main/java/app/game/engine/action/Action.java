package app.game.engine.action;

import app.core.Copyable;

/**
 * Copyable action data; subclasses copy their own fields.
 */
public abstract class Action implements Copyable {
	protected Action() {
	}

	protected Action(Action source) {
	}

	public abstract Object copy();
}
