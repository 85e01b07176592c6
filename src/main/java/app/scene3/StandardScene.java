package app.scene3;

import app.engine.sound.SoundPlayer;
import app.scene.LayoutNode;
import app.scene2.AbstractScene;
import app.scene2.ListMenu;
import app.scene2.SceneArgs;
import app.scene2.SelectableElement;
import app.sound.Sound;
import app.sound.SoundSource;
import app.sound.SoundSystem;
import app.system.InputConfig;

/**
 * A menu scene whose content is the root its subclass builds, with a back button that closes it
 * and child scenes it opens. Its tunes play through its own sound system.
 */
public abstract class StandardScene extends BaseScene {
	private final SoundSystem soundSystem = new SoundSystem();
	private SelectableElement backButton;

	public StandardScene(GameEngine engine, int width, int height, SceneArgs args) {
		super(engine, width, height, args);
	}

	/** Builds the scene's root: its list menu, filled. */
	protected abstract LayoutNode buildRoot();

	@Override
	public ListMenu createContent() {
		return (ListMenu) buildRoot();
	}

	protected InputConfig createInputConfig() {
		return new InputConfig(1);
	}

	protected final SoundSystem getSoundSystem() {
		return soundSystem;
	}

	protected Sound createSound(SoundSource source, int id) {
		return new Sound(source, getSceneEnv().getSceneSystem());
	}

	protected final AbstractScene createScene(int id, int layoutMode, SceneArgs args) {
		return createChild(id, layoutMode, args, false);
	}

	protected final void addBackButton(ListMenu menu) {
		backButton = newChildWithArgs(R.id.action_back, getSceneHost().createTextureView(R.id.logo_back), null);
		menu.addEntry(backButton);
	}

	@Override
	protected boolean shouldAttach(LayoutNode element) {
		if (element != null && element == backButton) {
			return onBack();
		}
		return super.shouldAttach(element);
	}
}
