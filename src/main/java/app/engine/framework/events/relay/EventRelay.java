package app.engine.framework.events.relay;

import app.game.hud.KeyEvent2;

/**
 * Registered with the event bus it relays for.
 */
public class EventRelay {
	private final KeyEvent2 bus;

	public EventRelay(KeyEvent2 bus) {
		this.bus = bus;
	}

	public final KeyEvent2 getBus() {
		return bus;
	}
}
