package app.base.engine.control.widget;

import app.control.SceneController;
import app.scene.SceneBase;
import app.touch.gesture.InputManager;

/**
 * The controller SceneBase.createByType builds for touch nodes (type 1); it keeps the input
 * manager that feeds it.
 */
public class TouchController extends SceneController {
	private final InputManager input;

	public TouchController(SceneBase owner, int type, InputManager input) {
		super(owner, type);
		this.input = input;
	}

	public final InputManager getInput() {
		return input;
	}
}
