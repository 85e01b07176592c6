package app.engine.framework.render.gfx2d;

import app.game.hud.KeyEvent2;

/**
 * The 2D frame system, registered with the event bus that loads its frames.
 */
public class FrameSystem {
	private final KeyEvent2 bus;

	public FrameSystem(KeyEvent2 bus) {
		this.bus = bus;
	}

	public final KeyEvent2 getBus() {
		return bus;
	}
}
