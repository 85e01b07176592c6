/*
 * Title menu scene that builds the play button, settings or fallback buttons and extras, plays the
 * title tune, and shows ad and session popups when conditions allow. The constructor loads the
 * tune and creates the optional settings, session and ad scenes plus the back scene, once. tick
 * starts the tune after each open and pushes those popups, and shouldAttach routes play and
 * settings presses. isBlocked, built on shouldShowScene, keeps play, settings and back from
 * pushing scenes while the child stack is busy or a popup is due.
 */
package app.scene3;

import app.ads.AdProvider;
import app.engine.core.AppBase;
import app.engine.core.SceneCommand;
import app.engine.core.SceneRequest;
import app.engine.core.SceneStack;
import app.game.screen.GameScreen;
import app.game.screen.MenuButtons;
import app.game.hud.ResourceTree;
import app.platform.media.AssetNames;
import app.scene.LayoutNode;
import app.scene.NodeContainer;
import app.scene2.AbstractScene;
import app.scene2.BaseElement;
import app.scene2.Container;
import app.scene2.ListMenu;
import app.scene2.SceneArgs;
import app.scene2.SelectableElement;
import app.sound.Sound;
import app.sound.SoundHandle;
import app.sound.SoundSource;
import app.sound.SoundSystem;
import app.system.InputConfig;
import app.system.SystemEvent;
import app.system.SystemRequest;
import app.task.PendingTask;
import app.ui.text.TextLabel;
import app.text.layout.TextRenderer;
import app.util.IntList;
import property.bag.PropertyBag;

public class MainScene extends StandardScene {

	/**
	 * Pairs handed to setLayer; types 27 to 30 match the play, settings, fallback and optional
	 * buttons made below.
	 */
	private static final IntList MAIN_LAYOUT = new IntList(new int[] {
		510,2, 508,27, 508,28, 508,29, 508,30, 508,31,
		508,32, 508,19, 508,20, 508,21, 508,66
	});
	/**
	 * The id comes from the shared counter, and createSound tags the sound with this id with flag
	 * 16.
	 */
	protected static final int TITLE_TUNE_ID = AbstractScene.nextSoundId();
	protected static final String TITLE_TUNE_PATH = AssetNames.resolve("Tune_Title", "mp3");

	private boolean startTunePending;
	private boolean startGameOnAttach;
	private SelectableElement playButton;
	private SelectableElement settingsButton;
	private final SoundHandle tuneHandle = new SoundHandle();
	private int playSceneId = 542;
	private int playSceneOption = 0;
	private final AbstractScene settingsScene;
	private final AbstractScene sessionScene;
	private final AbstractScene adScene;
	private final AbstractScene backScene;

	public MainScene(GameEngine engine, int controller, int option,
			SceneArgs args, boolean withSettings) {
		super(engine, controller, option, args);
		// The static pairs are added into a new list, so setLayer gets a list separate from
		// MAIN_LAYOUT.
		IntList layout = new IntList(16, 32);
		layout.addAll(MAIN_LAYOUT);
		setLayer(0, layout);
		SoundSystem sound = getSoundSystem();
		// Without a sound system no tune is loaded, and tick skips playing it.
		if (sound != null) {
			sound.load(1, 0, TITLE_TUNE_PATH);
			setSoundOption(0, -2);
			setSoundOption(1, TITLE_TUNE_ID);
		}
		if (withSettings) {
			settingsScene = createSettingsScene();
		} else {
			settingsScene = null;
		}
		AppBase env = engine.getApp();
		if (env.getSessionHandler() != null) {
			sessionScene = createSessionScene();
		} else {
			sessionScene = null;
		}
		AdProvider ads = env.getAdProvider();
		// A missing or unavailable ad provider leaves adScene null, which shouldShowScene treats
		// as nothing to show.
		if (ads != null && ads.isAvailable()) {
			adScene = createScene(561, 0, new SceneArgs());
		} else {
			adScene = null;
		}
		// The back scene is made up front so onBack only has to push it.
		backScene = createScene(552, 0, new SceneArgs());
		setName("SceneMain");
	}

	protected void addMenuExtras(ListMenu menu) {
		if (getSceneEnv().getConfig().getBoolean("EXIT_APP_ENABLED")) {
			addBackButton(menu);
		}
		addOverlayFlags(menu, "MAINSCREEN_SOCIALCLIENT_BUTTON_FLAGS");
	}

	protected void addPlayButton(NodeContainer list, TextRenderer style) {
		list.addChild(createPlayButton(style));
	}

	protected void addSecondaryButtons(NodeContainer list, TextRenderer style) {
		PropertyBag config = getGame().getConfigBag();
		BaseElement host = getSceneHost();
		if (config.getBoolean("SETTINGS_SCREEN_ENABLED")) {
			// With the settings screen disabled, settingsButton stays null, and a fallback button
			// to scene 549 plus extra buttons take its place.
			list.addChild(settingsButton = createSettingsButton(style));
		} else {
			LayoutNode fallbackButton = newChildWithArgs(29, host.createTextureView(1751477360), style);
			AbstractScene.setAction(fallbackButton.getAction(), 2, 549, 0);
			list.addChild(fallbackButton);
			MenuButtons.addExtraButtons(this, list, style);
		}
		SelectableElement optionalButton = host.createOptionalButton(30, style, this);
		// The host may return no optional button, in which case nothing is added.
		if (optionalButton != null) {
			list.addChild(optionalButton);
		}
	}

	protected AbstractScene createSessionScene() {
		return null;
	}

	@Override
	public void onAttach(ResourceTree key) {
		// When setStartGameOnAttach(true) was called, the game starts before the base class's
		// attach runs.
		if (startGameOnAttach) {
			((GameScreen) getGame()).startGame();
		}
		super.onAttach(key);
	}

	protected final SelectableElement createPlayButton(TextRenderer style) {
		return playButton = newChildWithArgs(27, getSceneHost().createTextureView(1886151033), style);
	}

	protected SelectableElement createSettingsButton(TextRenderer style) {
		SelectableElement button = newChildWithArgs(28, getSceneHost().createTextureView(1936028788), style);
		// With no settings scene, the button carries its own action to scene 526.
		if (settingsScene == null) {
			AbstractScene.setAction(button.getAction(), 2, 526, 0);
		}
		return button;
	}

	protected AbstractScene createSettingsScene() {
		return createScene(526, 0, new SceneArgs());
	}

	protected boolean canStartGame() {
		return true;
	}

	protected boolean isBlocked() {
		return getChildController().isBusy() || hasPendingPopup();
	}

	protected boolean hasPendingPopup() {
		return shouldShowScene(adScene) || shouldShowScene(sessionScene);
	}

	protected final boolean shouldShowScene(AbstractScene scene) {
		// Every condition must hold: this scene is active with variant 1, the stack is idle, and
		// the popup exists, is ready and still has variant 0.
		return isActive() && !getChildController().isBusy() && getVariant() == 1 && scene != null && scene.isReady() && scene.getVariant() == 0;
	}

	protected boolean startGame() {
		SceneStack stack = getChildController();
		boolean blocked = isBlocked();
		int option = 0;
		// A blocked start pushes nothing and returns false.
		if (!blocked) {
			int sceneId = playSceneId;
			int sceneOption = playSceneOption;
			SceneArgs args = null;
			// with several game modes, the mode selection scene comes first
			if (((GameScreen) getGame()).getEngine().getConfig().getInt("NUM_GAME_MODES") > 1) {
				// For example, with NUM_GAME_MODES 3 this pushes scene 567 with option 0, carrying
				// a command to open 542 with option 0 afterwards; with one mode it pushes 542
				// directly.
				SceneCommand next = new SceneCommand(1, new SceneRequest(sceneId, sceneOption));
				args = new SceneArgs().withCommand(next);
				sceneId = 567;
			} else {
				option = sceneOption;
			}
			stack.pushCommand(new SceneCommand(2, new SceneRequest(sceneId, option, args)));
			return true;
		}
		return false;
	}

	protected void setStartGameOnAttach(boolean startGame) {
		startGameOnAttach = startGame;
	}

	@Override
	protected Sound createSound(SoundSource source, int id) {
		Sound sound = super.createSound(source, id);
		if (id == TITLE_TUNE_ID) {
			sound.setFlags(16);
		}
		return sound;
	}

	@Override
	protected SelectableElement createSelectableElement(int index, TextLabel label) {
		return super.createSelectableElement(index, label);
	}

	@Override
	protected LayoutNode buildRoot() {
		BaseElement host = getSceneHost();
		ListMenu menu = findTarget();
		Container list = host.createMenuList();
		TextRenderer style = host.getRenderer(9);
		setHeaderView(host.createTextureView(1634759785));
		addPlayButton(list, style);
		addSecondaryButtons(list, style);
		addMenuExtras(menu);
		menu.setRoot(list);
		return menu;
	}

	@Override
	protected InputConfig createInputConfig() {
		return new InputConfig(4);
	}

	@Override
	public void onOpenStart() {
		super.onOpenStart();
		PendingTask task = getSceneEnv().getPendingTask();
		// A pending task runs once here, before the stack is reset.
		if (task != null && task.isPending()) {
			task.run();
		}
		getChildController().resetStack();
		// The tune starts on the next tick with a positive delta, not during open.
		startTunePending = true;
	}

	@Override
	protected void tick(int delta) {
		super.tick(delta);
		// Ticks with a zero or negative delta do nothing here.
		if (delta > 0) {
			if (startTunePending) {
				SoundSystem sound = getSoundSystem();
				if (sound != null) {
					// A tune already started is moved to its stored position, and one that is not
					// playing is started.
					if (tuneHandle.isStarted()) {
						sound.seek(0, tuneHandle.getPosition(), tuneHandle);
					}
					if (!tuneHandle.isPlaying()) {
						sound.play(0, -1, 2, true, null, tuneHandle);
					}
				}
				// The flag is cleared even without a sound system, so the tune is tried once per
				// open.
				startTunePending = false;
			}
			// The ad popup can be pushed on any tick; the session popup waits until getElapsed
			// reaches 1000.
			if (shouldShowScene(adScene)) {
				getChildController().pushElement(adScene);
			}
			if (getElapsed() >= 1000 && shouldShowScene(sessionScene)) {
				getChildController().pushElement(sessionScene);
			}
		}
	}

	@Override
	protected boolean shouldAttach(LayoutNode element) {
		boolean handled = super.shouldAttach(element);
		if (!handled) {
			if (element == playButton) {
				// The press counts as handled even when canStartGame or isBlocked stops the start.
				if (canStartGame()) {
					startGame();
				}
			} else {
				// Elements other than play and settings stay unhandled.
				if (element != settingsButton) {
					element.getIndex();
					return handled;
				}
				if (!isBlocked()) {
					getChildController().pushElement(settingsScene);
				}
			}
			handled = true;
		}
		return handled;
	}

	@Override
	public boolean onSystemEvent(SystemEvent event) {
		AppBase env = getSceneEnv();
		if (env.getSystemHandler() != null) {
			new SystemRequest(env.getSceneSystem()).title = getStrings().getString(1634759785);
			throw null;
		}
		// Without a system handler the event is left unhandled.
		return false;
	}

	@Override
	protected boolean onBack() {
		if (!isBlocked()) {
			getChildController().pushElement(backScene);
		}
		// The back press is consumed even when blocked, so nothing else acts on it.
		return true;
	}
}
