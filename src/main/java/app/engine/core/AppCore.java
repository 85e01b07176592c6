/*
 * Runs the app's scene stack and its current user profile. Transitions are queued one at a time
 * through setPendingScene. Each update runs the queued request with runSceneStep, which pops or
 * creates scenes, exits the old top scene, may put a loader scene in front of the new one, and
 * then pushes and presents the result. render clips to the screen rect and draws the top scene. It
 * then completes one waiting capture request and binds every queued FrameDrawable once. Subclasses
 * supply the audio manager, the scene factory and the profiles by name.
 */
package app.engine.core;

import app.dialog.Dialog;
import app.node.Flags;
import com.app.engine.data.IoUtil;
import app.game.hud.ResourceTree;
import com.app.engine.data.locale.LocaleManager;
import app.scroll.AppRenderer;
import app.render.Canvas;
import com.app.engine.graphics.Graphics;
import com.app.engine.graphics.GraphicsProvider;
import com.app.engine.graphics.g2d.CaptureRequest;
import app.render.frame.Frame;
import app.morph.RenderUtil;
import app.morph.SceneRenderer;
import app.util.Itemset;
import com.app.engine.locale.LocaleUtil;
import com.app.engine.media.AudioManager;
import com.app.engine.media.MediaManager;
import property.bag.PropertyBag;
import base.app.engine.stack.ObjectStack;
import com.app.engine.state.SceneId;
import app.engine.framework.common.Disposable;
import app.core.engine.io.Updatable;
import app.text.StringUtil;
import app.scene2.BaseElement;
import app.scene2.SceneArgs;
import com.app.engine.ui.control.FocusController;
import app.control.SceneController;
import app.touch.gesture.InputManager;
import com.app.engine.util.draw.DrawMode;
import app.render.geom.Bounds;
import app.touch.gesture.render.RenderState;
import app.engine.framework.render.ScrollTarget;
import app.render.frame.RendererBase;
import app.style.BackgroundStyle;
import app.render.frame.FrameBinding;
import app.render.frame.FrameDrawable;

public abstract class AppCore extends Dialog implements Disposable, Updatable, GraphicsProvider {

	private final AppBase platform;
	private final PropertyBag config;
	private int lastTypeId;
	private int lastSubId;

	private UserProfile currentScene;
	private ScreenFactory sceneFactory;
	private String pendingSceneName;
	private SceneRequest pendingScene;
	private ObjectStack sceneStack;
	private CaptureRequest pendingCapture;
	private int width;
	private int height;
	private RenderState screenRect;
	private RenderState layoutRect; // screen rect adjusted for stereo 3D
	private AudioManager audioManager;
	private Itemset listeners; // of ProfileFilter
	private SceneLayout sceneLayout;
	private final Itemset drawables = new Itemset(4, 4); // of FrameDrawable, bound after the next render

	public AppCore(AppBase platform) {
		// The last ids stay -1 until exitScene records a scene whose type is not 520.
		this.lastSubId = -1;
		this.lastTypeId = -1;
		this.sceneStack = new ObjectStack(8, 16, new SceneStackHandler());
		this.screenRect = new RenderState();
		this.layoutRect = new RenderState();
		this.config = new PropertyBag(16);
		this.listeners = new Itemset(4, 8);
		// Assigned before initConfig and the factory calls, because initConfig reads the media
		// manager, renderer and settings from the platform.
		this.platform = platform;
		initConfig(this.config);
		this.sceneFactory = createSceneFactory();
		this.audioManager = createAudioManager(platform.getMediaManager());
		if (audioManager != null) {
			audioManager.start();
		}
	}

	@Override
	public void destroy() {
		disposeScene();
	}

	@Override
	public void update(int time) {
		// While the stack is empty, each update queues request 1900; the transition loop below
		// runs it in this same call.
		Scene currentScene = getTopScene();
		if (currentScene == null) {
			// schedule first scene
			setPendingScene(new SceneRequest(1900, 1));

		} else {
			UserProfile profile = getCurrentScene();
			if (profile != null) {
				profile.onTick(time);
				// dispatch listeners
				if (listeners.size() > 0) {
					synchronized (listeners) {
						while (listeners.size() > 0) {
							ProfileFilter listener = (ProfileFilter) listeners.removeAt(0);
							listener.accepts(profile);
						}
					}
				}
			}

			currentScene.update(time);

			// Loads the named profile. The top scene is reloaded when its type is 521; otherwise a
			// request carrying SceneParams(521) is queued.
			if (pendingSceneName != null) {
				loadScene(pendingSceneName);
				pendingSceneName = null;
				if (currentScene.getSceneId().getTypeId() == 521) {
					currentScene.reload();
				} else {
					setPendingScene(new SceneRequest(4, new SceneParams(521)));
				}
			}
		}

		// updateViewport clears this flag, so the layout runs once per setting, using the size
		// last stored by setSize.
		if (isFlagSet(1)) {
			updateViewport(0, 0, width, height);
		}

		// handle scene transitions
		while (hasPendingScene()) {
			SceneRequest scene = pendingScene;
			pendingScene = null;
			runSceneStep(scene);
		}

		// update scene overlay
		if (isFlagSet(2)) {
			BaseElement uiFactory = platform.getUiFactory();
			// Scales stay 1 and the coverage is Bounds.unit() when there is no UI factory.
			float invScaleX = 1;
			float invScaleY = 1;
			if (uiFactory != null) {
				invScaleX = uiFactory.getScaleX();
				invScaleY = uiFactory.getScale(1);
			}
			Bounds summaryRegion = uiFactory != null ? uiFactory.findBounds("sceneOverlayControllerBBoxCoverage") : Bounds.unit();
			// The overlay viewport is the layout rect scaled by the coverage bounds. For example,
			// a layout width of 800 with a coverage of 0.5 gives 400.
			clearFlag(2);
			platform.getViewport().setViewportAndAngle(layoutRect.width * summaryRegion.getCoverageX(),
							layoutRect.height * summaryRegion.getCoverageY(),
							invScaleX, invScaleY, platform.getDisplay().getOrientation());
		}
	}

	public final void render(Canvas gc) {
		// Clips to the full screen rect, not the stereo-adjusted layout rect.
		gc.setClip(screenRect.x, screenRect.y, screenRect.width, screenRect.height);

		// render active screen
		Scene scene = getTopScene();
		if (scene != null) {
			scene.draw(gc, DrawMode.DEFAULT, 0xFF);
		}

		// issue screen capture requests
		if (pendingCapture != null) {
			// The request is dropped when there is no frame to give it. Either way the slot is
			// freed, so trySetCapture accepts a new one after each render.
			Frame frame = scene != null ? scene.getFrame() : null;
			if (frame != null) {
				pendingCapture.complete(frame);
			}
			pendingCapture = null;
		}

		// scenes waiting for a rendered frame get it bound once
		synchronized (drawables) {
			// Drained under the same lock that registerListener uses, so each registration is
			// bound exactly once.
			while (drawables.size() > 0) {
				((FrameDrawable) drawables.removeAt(0)).onBind(new FrameBinding(null));
			}
		}
	}

	final void setSize(int w, int h) {
		width = w;
		height = h;
		setFlag(3);
	}

	/** The app's resize reaches the core as its new size. */
	@Override
	public void onResize(int w, int h) {
		setSize(w, h);
	}

	@Override
	protected int getPriority() {
		return 0x02;
	}

	@Override
	public final Graphics getGraphics() {
		return platform.getUiFactory().getGraphics();
	}

	public boolean trySetCapture(CaptureRequest image) {
		// Only one capture can wait at a time; a second request is refused until render consumes
		// the first.
		if (pendingCapture == null) {
			pendingCapture = image;
			return true;
		}
		return false;
	}

	public final boolean requestRestart() {
		setPendingScene(new SceneRequest(1901, 1));
		return true;
	}

	public final boolean isWidthZero() {
		return (width == 0);
	}

	protected boolean isEnabled() {
		return true;
	}

	public final AppBase getPlatform() {
		return platform;
	}

	public final void copyScreenRect(RenderState out) {
		out.copyFrom(screenRect);
	}

	public final void copyLayoutRect(RenderState out) {
		out.copyFrom(layoutRect);
	}

	public final AudioManager getAudioManager() {
		return audioManager;
	}

	public final UserProfile getCurrentScene() {
		return currentScene;
	}

	public final Scene getTopScene() {
		return sceneStack.isEmpty() ? null : (Scene) sceneStack.peek();
	}

	public final int getLastTypeId() {
		return lastTypeId;
	}

	public final int getLastSubId() {
		return lastSubId;
	}

	// helpers

	protected abstract AudioManager createAudioManager(MediaManager mediaManager);

	protected abstract ScreenFactory createSceneFactory();

	protected abstract UserProfile createScene(String name);

	protected final Scene getSceneFromTop(int pos) {
		// pos counts down from the top: with three scenes, pos 0 is index 2 and pos 1 is index 1.
		return (Scene) sceneStack.get(sceneStack.size() - pos - 1);
	}

	public final int getSceneCount() {
		return sceneStack.size();
	}

	protected void applyLocales() {
		String enabledLocales = getConfig().getString("LOCALES_ENABLED");
		// The default "en" leaves the locale manager untouched.
		if (!enabledLocales.equals("en")) {
			LocaleManager localeManager = platform.getCameraController();
			String[] locales = LocaleUtil.split(enabledLocales);
			// The index is taken before the available list is replaced. If the current locale is
			// not in the enabled list, the first enabled one is chosen.
			int j = StringUtil.indexOfArray(locales, localeManager.getLocale());
			localeManager.setAvailableLocales(locales);
			if (j == -1) {
				localeManager.setLocale(locales[0]); // current locale is not enabled, revert to the first one
			}
		}
	}

	protected final boolean hasPendingScene() {
		return (pendingScene != null);
	}

	protected final void setPendingScene(SceneRequest sceneToQueue) {
		// A copy is stored, so the caller may change its request afterwards. A second call before
		// the next update replaces the earlier request.
		pendingScene = (SceneRequest) sceneToQueue.copy();
	}

	public final PropertyBag getConfig() {
		return config;
	}

	protected void initConfig(PropertyBag state) {
		state.set("LOCALES_ENABLED", "en");
		state.setBoolean("LOCALE_CHANGE_ENABLED", true);
		MediaManager mediaManager = platform.getMediaManager();
		if (mediaManager != null) {
			// AUDIO_ENABLED is only set when a media manager exists.
			state.setBoolean("AUDIO_ENABLED", mediaManager.getCapabilities().getBoolean("supportAudio"));
		}
		state.setBoolean("VIBRATION_ENABLED", false);
		state.setBoolean("MOTION_SENSING_ENABLED", false);
		state.setInt("FRAME_RATE", 30);
		SceneRenderer gfx3D = platform.getGfx3D();
		state.setBoolean("STEREO_3D_ENABLED", (gfx3D != null) && gfx3D.isStereo3D());
		state.setBoolean("OPTIONS_RESET_TO_DEFAULTS_ENABLED", true);
		// The value depends on the platform's PLATFORM_IS_TV setting.
		state.setInt("EXTERNAL_LINKS_ENABLED",
						platform.getSettings().getBoolean("PLATFORM_IS_TV") ? 0x30 : 0x3F);
		state.setBoolean("SCREEN_ADD_SCENE_TRANSPARENCY", false);
	}

	protected void onStart() {
		// Profile "0" is loaded before the locales are applied.
		loadScene("0");
		applyLocales();
		if (platform.getSessionHandler() != null) {
			throw null;
		}
	}

	protected void onLoad() {
	}

	protected void disposeScene() {
		if (platform.getSessionHandler() != null) {
			throw null;
		}
		UserProfile profile = getCurrentScene();
		if (profile != null) {
			profile.dispose();
		}
	}

	protected void onSceneEntered(Scene scene) {
	}

	protected void onSceneChanged(UserProfile profile) {
	}

	protected void loadScene(String name) {
		UserProfile profile = currentScene;
		// A request for the profile that is already loaded does nothing; otherwise a new profile
		// is created, loaded, and passed to onSceneChanged.
		if (profile == null || !profile.getName().equals(name)) {
			(currentScene = createScene(name)).loadIfChanged();
			onSceneChanged(currentScene);
		}
	}

	protected void attachSceneBatch(ResourceTree batch, Scene scene) {
		scene.attach(batch);
		platform.getCameraController().attach(batch);
		IoUtil.register(platform.getAdvertManager(), batch, scene);
	}

	protected void detachSceneBatch(ResourceTree batch, Scene scene) {
		// Undoes attachSceneBatch on the same three parties: the scene, the camera controller and
		// the IoUtil registration.
		scene.detach(batch);
		platform.getCameraController().detach(batch);
		IoUtil.unregister(batch, platform.getAdvertManager());
	}

	private void runSceneStep(SceneRequest scene) {
		int sceneTypeId = scene.getTypeId();
		int sceneSubId = scene.getSubId();
		int actionFlags = scene.getFlags();
		SceneParams inputParams = scene.getParams();

		Scene currentScene = getTopScene();
		// Flag 2 keeps the current top scene on the stack under the new one. Without it the top is
		// popped, and newState makes exitScene destroy it.
		boolean keepCurrent = Flags.isSet(actionFlags, 2);
		boolean useLoader = true;
		boolean newState;

		// determine screen action

		if (!keepCurrent && !sceneStack.isEmpty()) {
			sceneStack.pop(); // terminate current screen
			newState = true;

		} else {
			newState = false;
		}

		Scene nextScene;
		// Flag 4 returns to an earlier scene instead of creating one.
		if (Flags.isSet(actionFlags, 4)) {
			int targetId = inputParams.getTargetId();
			if (targetId != -1) {
				// pop scenes until the requested ID is reached
				boolean found = false;

				nextScene = null;
				// Scenes are popped until one of the target type is found; each scene passed over
				// is destroyed. The found scene is pushed back at the end of the step. If none
				// matches, the stack is left empty and the last popped scene is used.
				while (!found && !sceneStack.isEmpty()) {
					nextScene = (Scene) sceneStack.pop();
					if (nextScene.getSceneId().getTypeId() == targetId) {
						found = true;

					} else {
						nextScene.destroy();
					}
				}

			} else {
				// With no target, the scene below the old top becomes next. It is popped here and
				// pushed again at the end of the step.
				nextScene = (Scene) sceneStack.peek();
				nextScene.getId();
				nextScene.getVariant();
				if (currentScene.isPersistent()) {
					detachSceneBatch(platform.getDispatcher(), nextScene);
				}
				sceneStack.pop();
				newState = true;
			}

		} else {
			// create the requested scene
			nextScene = sceneFactory.create(sceneTypeId, sceneSubId, inputParams);
		}

		Scene shownScene;
		if (currentScene != null) {
			// exit state and store snapshot
			exitScene(currentScene, newState);

			ResourceTree batch = platform.getDispatcher();
			// The mark set below, when a scene is pushed under a loader, makes this step skip
			// attaching the batch once, and clears the mark.
			if (nextScene.hasFlag(3, 2)) {
				nextScene.clearFlag(3, 2);
			} else {
				attachSceneBatch(batch, nextScene);
			}
			batch.setOffset(0, 0);
			// The loader path is taken when the next scene needs a reset, or when the batch is not
			// empty. For example, needsReset false with an empty batch sets useLoader to false, so
			// the batch is detached and the scene is shown directly.
			boolean needsReset = nextScene.needsReset();
			if (needsReset) {
				nextScene.setNeedsReset(false);
				useLoader = needsReset;
			} else if (batch.size() <= 0) {
				useLoader = needsReset;
			}

			if (useLoader) {
				if (!nextScene.isPersistent()) {
					// A non-persistent scene is shown through a loader scene of type 1906, built
					// with the target ids of the waiting scene and prepared with the batch.
					shownScene = sceneFactory.create(1906, 0,
							new SceneParams(nextScene.getTargetId(), nextScene.getTargetSubId(), new SceneArgs()));
					shownScene.prepare(batch);
				} else {
					shownScene = nextScene;
				}
			} else {
				detachSceneBatch(batch, nextScene);
				shownScene = nextScene;
			}
		} else {
			// With no scene to exit, as for the very first request, the new scene is shown
			// directly and no batch is attached.
			shownScene = nextScene;
		}

		platform.getRenderer().reset();
		MediaManager mediaManager = platform.getMediaManager();
		if (mediaManager != null) {
			mediaManager.reset();
		}

		if (shownScene != nextScene) {
			// A persistent loader gets a copy of its return request with flag 4 added, so a
			// request made from it takes the return branch above. The waiting scene is pushed
			// under the loader and marked.
			if (shownScene.isPersistent()) {
				SceneRequest returnRequest = shownScene.getReturnRequest();
				if (returnRequest != null) {
					SceneRequest request = (SceneRequest) returnRequest.copy();
					request.setMode(7);
					request.addFlags(4);
					shownScene.setReturnRequest(request);
				}
				sceneStack.push(nextScene);
				nextScene.setFlag(3, 2);
			}
			shownScene.getId();
			shownScene.getVariant();
			nextScene = shownScene;
		}
		sceneStack.push(nextScene);
		presentScene(nextScene);
	}

	private void exitScene(Scene scene, boolean newState) {
		ResourceTree batch = platform.getDispatcher();
		// A null scene, or a scene whose id is -1, is not exited at all.
		if ((scene == null ? -1 : scene.getId()) != -1) {
			if (scene.isPersistent()) {
				detachSceneBatch(batch, scene);
			}

			scene.leave();

			// The profile is asked to save after every scene exit, before the scene is destroyed.
			getCurrentScene().trySave();

			if (newState) {
				scene.destroy();
			}

			// store snapshot
			SceneId sceneId = scene.getSceneId();
			if (sceneId.getTypeId() != 520) {
				lastTypeId = sceneId.getTypeId();
				lastSubId = sceneId.getSubId();
			}
		}
	}

	protected void presentScene(Scene nextScene) {
		nextScene.onEnter();
		onSceneEntered(nextScene);
		// Flag 4 is set for every shown scene except id 1900 and persistent scenes.
		if ((nextScene.getId() != 1900) && !nextScene.isPersistent()) {
			setFlag(4);
		}

		if (nextScene.getSceneId().getTypeId() == 521) {
			setFlag(8);
		}

		if (!isFlagSet(8) && platform.isHintsEnabled()) {
			nextScene.getRootElement().setFlags(3, 4194304);
		}

		// lay out and start the scene unless another one is pending
		if (!hasPendingScene()) {
			RenderState lr = layoutRect;
			nextScene.setViewport(lr.x, lr.y, lr.width, lr.height);
			// A zero-time update gives the scene its first tick after it is laid out and before
			// input is connected.
			nextScene.update(0);

			SceneController inputControl = nextScene.getController();
			InputManager control = platform.getStage();
			if (inputControl != null) {
				if (inputControl instanceof FocusController) {
					((FocusController) inputControl).reset();
				}
				control.setController(inputControl);
			}

			platform.setFlag(2);
		}
	}

	public void pauseScene() {
		Scene currentScene = getTopScene();
		if (currentScene != null) {
			currentScene.pause();
		}
	}

	public void resumeScene() {
		Scene currentScene = getTopScene();
		if (currentScene != null) {
			currentScene.resume();
		}
	}

	public void suspendScene() {
		Scene currentScene = getTopScene();
		if (currentScene != null) {
			currentScene.suspend();
		}
	}

	public void updateViewport(int x, int y, int w, int h) {
		clearFlag(1);

		// apply stereo 3D layout settings
		screenRect.setBounds(x, y, w, h);
		RenderState screenRect3D = layoutRect;
		AppRenderer gfx3D = platform.getGfx3D();
		int stereo3DType = (gfx3D != null) ? gfx3D.getDrawState().getInt("stereo3DType") : 0;
		// Only stereo type 2 splits the screen rect into the layout rect; every other type uses
		// the screen rect unchanged.
		if (stereo3DType == 2) {
			RenderUtil.splitViewport(screenRect, screenRect3D, stereo3DType, 0);

		} else {
			screenRect3D.copyFrom(screenRect);
		}

		// update offscreen layout
		BaseElement uiFactory = platform.getUiFactory();
		if (uiFactory != null) {
			uiFactory.setScreenSize(screenRect3D.width, screenRect3D.height);
		}
		platform.setLayoutRect(screenRect3D);

		// update current scene layout
		Scene currentScene = getTopScene();
		if (currentScene != null) {
			currentScene.setViewport(screenRect3D.x, screenRect3D.y, screenRect3D.width, screenRect3D.height);
		}
	}

	/**
	 * Queues a screen request, as setPendingScene does; the next update runs it.
	 */
	public final void requestScreen(SceneRequest request) {
		setPendingScene(request);
	}

	/**
	 * Ready once a scene is shown and no request waits.
	 */
	protected boolean isSceneReady() {
		return getTopScene() != null && !hasPendingScene();
	}

	/**
	 * Hooks run by the top screen each frame: its input on update, its content on draw.
	 */
	protected void updateFrame(ResourceTree batch, Screen screen) {
	}

	protected void drawContent(ResourceTree batch, Screen screen) {
	}

	public final AppBase getApp() {
		return platform;
	}

	/** The sound UI actions play: action codes are channels of the app's sound player. */
	public final app.sound.Sound getSoundPlayer() {
		return new app.sound.Sound(null, platform.getSceneSystem());
	}

	public final UserProfile getProfile() {
		return currentScene;
	}

	public final PropertyBag getProperties() {
		return config;
	}

	public final PropertyBag getSettings() {
		return config;
	}

	/**
	 * Runs on the first frame after a resume: the viewport and the scene overlay are laid out
	 * again on the next update.
	 */
	public void reset() {
		setFlag(1);
		setFlag(2);
	}

	/** The target the display flushes once per frame after loading: the app's renderer. */
	public final ScrollTarget takeTarget() {
		final RendererBase renderer = (RendererBase) platform.getRenderer();
		// The renderer is read now, so the target keeps flushing this renderer even if the
		// platform later returns another one.
		return renderer::flush;
	}

	/** The layout the UI factory's scenes are stacked in, made on first use. */
	public final SceneLayout getSceneLayout() {
		if (sceneLayout == null) {
			sceneLayout = new SceneLayout(platform.getUiFactory(), 0, 0);
		}
		return sceneLayout;
	}

	/** The core shares no background between scenes: each scene keeps its own. */
	public BackgroundStyle getBackgroundStyle() {
		return null;
	}

	/**
	 * getProfile, getAnalytics, getGameState, getSaveData and getSessionData all return the same
	 * profile object as getCurrentScene.
	 */
	public final UserProfile getAnalytics() {
		return currentScene;
	}

	public final UserProfile getGameState() {
		return currentScene;
	}

	public final UserProfile getSaveData() {
		return currentScene;
	}

	public final UserProfile getSessionData() {
		return currentScene;
	}

	public final PropertyBag getPropertyBag() {
		return config;
	}

	/**
	 * getProperties, getSettings, getPropertyBag and getSettingsBag all return the core config
	 * built by initConfig.
	 */
	public final PropertyBag getSettingsBag() {
		return config;
	}

	/**
	 * Binds the scene to the frame of the next render, once; false when it already waits.
	 */
	public final boolean registerListener(FrameDrawable scene) {
		synchronized (drawables) {
			if (drawables.contains(scene)) {
				return false;
			}
			drawables.add(scene);
			return true;
		}
	}

	/** The game as its scenes see it: the UI factory. */
	public final GameContext getDialogState() {
		// The cast throws ClassCastException when the UI factory is not a GameContext.
		return (GameContext) platform.getUiFactory();
	}
}
