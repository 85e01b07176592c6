/*
 * List scene for leaving the app: it shows a fixed localized header, and its top button quits the
 * game.
 */
package app.scene3;

import app.scene2.SceneArgs;
import app.ui.text.TextLabel;

public class ExitScene extends ListScene2 {

	public ExitScene(GameEngine engine, int controller, int option,
			SceneArgs args) {
		super(engine, controller, option, args);
		setName("SceneAppExit");
	}

	@Override
	protected TextLabel createHeader() {
		return getSceneHost().createTextureView(2019651696);
	}

	@Override
	protected void onTopButton() {
		getGame().quit();
	}

}
