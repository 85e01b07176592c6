package app.scene3;

import app.engine.sound.SoundPlayer;
import app.scene.LayoutNode;
import app.scene2.AbstractScene;
import app.scene2.ListMenu;
import app.scene2.SceneArgs;
import app.sound.Sound;
import app.sound.SoundSource;
import app.sound.SoundSystem;
import app.system.InputConfig;
import app.system.SystemEvent;

/**
 * A menu scene whose content is the root its subclass builds, and child scenes it opens. Its tunes play through its own sound system.
 */
public abstract class StandardScene extends BaseScene {
	private final SoundSystem soundSystem = new SoundSystem();
	/** The scene's sound options as sound ids, -2 for none: 0 its effect, 1 its tune. */
	private final int[] soundOptions = { -2, -2 };

	public StandardScene(GameEngine engine, int width, int height, SceneArgs args) {
		super(engine, width, height, args);
	}

	/** Builds the scene's root: its list menu, filled. */
	protected abstract LayoutNode buildRoot();

	@Override
	public ListMenu createContent() {
		return (ListMenu) buildRoot();
	}

	/** An event from the host system; true when the scene handled it. */
	public boolean onSystemEvent(SystemEvent event) {
		return false;
	}

	protected InputConfig createInputConfig() {
		return new InputConfig(1);
	}

	protected final void setSoundOption(int option, int id) {
		soundOptions[option] = id;
	}

	/** A scene with a tune plays it, looping, from channel 0 of its sound system. */
	@Override
	public void onStart() {
		super.onStart();
		if (soundOptions[1] != -2) {
			soundSystem.play(0, -1, 0, true, null, null);
		}
	}

	protected final SoundSystem getSoundSystem() {
		return soundSystem;
	}

	protected Sound createSound(SoundSource source, int id) {
		return new Sound(source, getSceneEnv().getSceneSystem());
	}

	protected final AbstractScene createScene(int id, int layoutMode, SceneArgs args) {
		return createChild(id, layoutMode, args, true);
	}

}
