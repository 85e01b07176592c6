package app.base.engine.control.widget;

import app.control.SceneController;
import app.scene.SceneBase;

/**
 * The controller SceneBase.createByType builds for range nodes such as sliders (types 3 and 4).
 */
public class RangeController extends SceneController {
	public RangeController(SceneBase owner, int type) {
		super(owner, type);
	}
}
