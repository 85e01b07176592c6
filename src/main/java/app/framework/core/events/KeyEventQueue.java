package app.framework.core.events;

import app.game.hud.ResourceTree;

/**
 * An event bus that can be switched to queued mode, for a host whose events arrive on another
 * thread than the frame loop.
 */
public class KeyEventQueue extends ResourceTree {
	private boolean queued;

	public void setQueued(boolean queued) {
		this.queued = queued;
	}

	public final boolean isQueued() {
		return queued;
	}
}
