package app.framework.core.events;

import app.game.hud.KeyEvent2;

/**
 * An event bus that can be switched to queued mode, for a host whose events arrive on another
 * thread than the frame loop.
 */
public class KeyEventQueue extends KeyEvent2 {
	private boolean queued;

	public void setQueued(boolean queued) {
		this.queued = queued;
	}

	public final boolean isQueued() {
		return queued;
	}
}
