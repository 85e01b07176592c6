package app.scene3;

import app.scene2.SceneArgs;

/**
 * Base of the scenes that a game context hosts while a level set is played.
 */
public abstract class Scene3Base extends BaseScene2 {

	public Scene3Base(Context2 context, int width, int height, SceneArgs args) {
		super(context, width, height, args);
	}
}
