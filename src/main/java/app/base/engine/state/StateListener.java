package app.base.engine.state;

import app.attach.Attachment;

/**
 * Attached to state holders; may veto a state change before it happens and hears about it after.
 */
public interface StateListener extends Attachment {
	boolean canChangeState(StateHolder holder, int oldState, int newState);

	void onStateChanged(StateHolder holder, int oldState, int newState);
}
