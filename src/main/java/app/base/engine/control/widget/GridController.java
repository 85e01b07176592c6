package app.base.engine.control.widget;

import app.control.SceneController;
import app.scene.SceneBase;

/**
 * The controller SceneBase.createByType builds for grid nodes (type 6).
 */
public class GridController extends SceneController {
	public GridController(SceneBase owner, int type) {
		super(owner, type);
	}
}
