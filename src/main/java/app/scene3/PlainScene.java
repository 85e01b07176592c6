/*
 * Option scene that only passes its constructor arguments to its base.
 */
package app.scene3;


import app.scene2.ElementParams;

public class PlainScene extends OptionBase {
	
	public PlainScene(GameEngine engine, int controller, int option,
			ElementParams params) {
		super(engine, controller, option, params);
	}

}
