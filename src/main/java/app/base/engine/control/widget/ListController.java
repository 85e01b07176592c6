package app.base.engine.control.widget;

import app.control.SceneController;
import app.scene.SceneBase;

/**
 * The controller SceneBase.createByType builds for list nodes (type 5).
 */
public class ListController extends SceneController {
	public ListController(SceneBase owner, int type) {
		super(owner, type);
	}
}
