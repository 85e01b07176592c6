/*
 * Option scene that plays channel 0 of the engine's scene system each time its state changes to 2
 * and ignores every other transition.
 */
package app.scene3;


import app.scene2.ElementParams;
import app.engine.sound.SoundPlayer;

public class AnimatedScene extends OptionBase {
	
	private final SoundPlayer soundPlayer;
	
	public AnimatedScene(GameEngine engine, int controller, int option,
			ElementParams params) {
		super(engine, controller, option, params);
		soundPlayer = engine.getApp().getSceneSystem();
	}

	@Override
	protected void onStateChange(int from, int to) {
		if(to == 2) {
			soundPlayer.getChannel(0).play();
		}
	}

}
