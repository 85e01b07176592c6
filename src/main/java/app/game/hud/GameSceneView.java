/*
 * Passes its surface straight to the SoundBank base view and adds nothing.
 */
package app.game.hud;

import app.game.screen.SoundBank;
import app.view.Surface;

public class GameSceneView extends SoundBank {

	public GameSceneView(Surface surface) {
		super(surface);
	}
}
