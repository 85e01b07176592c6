package app.engine.framework.events.relay;

import app.game.hud.ResourceTree;

/**
 * Registered with the event bus it relays for.
 */
public class EventRelay {
	private final ResourceTree bus;

	public EventRelay(ResourceTree bus) {
		this.bus = bus;
	}

	public final ResourceTree getBus() {
		return bus;
	}
}
