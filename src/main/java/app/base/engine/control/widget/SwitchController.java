package app.base.engine.control.widget;

import app.control.SceneController;
import app.scene.SceneBase;

/**
 * The controller SceneBase.createByType builds for switch nodes (type 2).
 */
public class SwitchController extends SceneController {
	public SwitchController(SceneBase owner, int type) {
		super(owner, type);
	}
}
