package app.scene3;

import app.scene2.SceneArgs;

/**
 * Base of the menu scenes of the game engine, whose host is the engine itself.
 */
public abstract class BaseScene extends BaseScene2 {

	public BaseScene(GameEngine engine, int width, int height, SceneArgs args) {
		super(engine, width, height, args);
	}

	public final void setName(String name) {
		setLabel(name);
	}
}
