package app.scene3;

import app.scene2.SceneArgs;

/**
 * Base of the scenes shown while a level is played, hosted by the game context.
 */
public abstract class PlayScene extends BaseScene2 {

	public PlayScene(Context2 context, int width, int height, SceneArgs args) {
		super(context, width, height, args);
	}
}
