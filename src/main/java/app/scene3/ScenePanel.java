package app.scene3;

import app.scene.LayoutNode;
import app.scene2.ElementParams;
import app.scene2.SceneArgs;

/**
 * A panel scene that frames one inner scene, its only child: the payload of the element params it
 * is bound to.
 */
public class ScenePanel extends BaseScene2 {

	public ScenePanel(GameEngine engine, int width, int height, SceneArgs args) {
		super(engine, width, height, args);
	}

	/** Shows the params' payload inside the panel and, with an owner, adds the panel to it. */
	public void bind(LayoutNode owner, ElementParams params) {
		if (params != null && params.payload instanceof LayoutNode) {
			detachAll();
			addChild((LayoutNode) params.payload);
		}
		if (owner != null) {
			owner.addChild(this);
		}
	}
}
