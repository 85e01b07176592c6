package app.engine.framework.render.gfx2d;

import app.game.hud.ResourceTree;

/**
 * The 2D frame system, registered with the event bus that loads its frames.
 */
public class FrameSystem {
	private final ResourceTree bus;

	public FrameSystem(ResourceTree bus) {
		this.bus = bus;
	}

	public final ResourceTree getBus() {
		return bus;
	}
}
