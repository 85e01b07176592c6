package app.engine.core;

import app.state.Owner;
import app.engine.framework.actions.ActionQueue;
import ads.mediation.core.AdvertManager;
import app.billing.Billing;
import app.engine.framework.buffers.RingBuffer;
import app.util.Itemset;
import app.engine.framework.common.Disposable;
import app.event.EventSource;
import app.engine.framework.events.InputRouter;
import app.game.hud.ResourceTree;
import app.engine.framework.events.binding.TextBinder;
import app.engine.framework.events.relay.EventRelay;
import game.template.LevelSetTemplate;
import app.engine.framework.lifecycle.LifecycleHook;
import app.log.EngineLog;
import app.engine.framework.logging.LogSink;
import com.app.engine.media.MediaManager;
import property.bag.PropertyBag;
import app.scroll.AppRenderer;
import app.engine.framework.render.Display;
import app.engine.framework.render.RenderHost;
import app.morph.RenderPass;
import app.scroll.RenderView;
import app.engine.framework.render.ScrollLayer;
import app.engine.framework.render.ScrollTarget;
import app.scroll.ViewportListener;
import app.engine.framework.render.gfx2d.FrameSystem;
import app.render.frame.RendererBase;
import app.render.frame.SceneGraphNode;
import app.morph.PostProcessNode;
import app.morph.BaseRenderer;
import app.morph.SceneRenderer;
import app.text.layout.FontManager;
import app.util.ResourceUtil;
import app.util.Resources;
import app.engine.framework.scenes.SceneSystem;
import app.dialog.Dialog;
import app.render.ColorUtil;
import app.engine.framework.util.LaunchInfo;
import app.touch.gesture.render.RenderState;
import app.scene4.BaseNode;
import app.scene2.BaseElement;
import app.scene3.GameEngine;
import app.touch.gesture.InputManager;
import app.ads.AdProvider;
import app.strings.StringTable;
import app.base.engine.component.LayerSet;
import app.base.engine.social.SocialClient;
import app.social.SocialManager;
import app.task.PendingTask;
import app.engine.framework.events.binding.TextBinder;
import app.game.hud.HudScene;
import app.render.Canvas;
import app.scroll.RenderContext;
import com.app.engine.util.draw.DrawMode;

/**
 * Owns every engine subsystem: the constructor creates them in a fixed order and dispose releases
 * them. The constructor calls overridable factory methods and initSettingDefaults, so overrides
 * run before subclass field initializers and must not depend on subclass fields.
 */
public abstract class AppBase extends Dialog implements RenderHost, LifecycleHook, Disposable, Owner {
	protected boolean ready;
	//the number of ms the last frame's update took to run
	private int frameTime;
	//the number of ms between the start and the end of a pause
	private int pausedDuration;
	//the number of frames that have been run
	private int frameCounter;
	//the number of frames since last adjustment to frame rate
	private int frameIndex;
	//the number of ms that the app has run for (excludes pauses)
	private long totalTime;
	//true while the scroll target is flushed during a pause
	private boolean inUpdate;
	private BaseNode hud;

	private MenuStack dialogs;
	private LevelSetTemplate sessionHandler;
	private ActionQueue inputManager = new ActionQueue();
	// the app's settings. this is filled with default values when the app starts.
	protected final PropertyBag settings = new PropertyBag(32);
	// this keeps track of the cause of the current pause
	protected int pauseState = 0;
	// this is the lowest number of milliseconds that the app will sleep each frame
	private int minSleepMs = 2;
	// the time that the last pause started
	private long pauseStart = Long.MIN_VALUE;
	// the time that the last frame completed
	private long lastFrameEnd = Long.MIN_VALUE;
	// the history of frames that completed in time
	private RingBuffer frameTimes = new RingBuffer(240);
	Itemset listeners = new Itemset();

	//device configuration
	private AppConfig config;
	private Platform platform;
	private final String deviceId;
	private Resources resources;
	private Display display;

	//input management fields
	private ResourceTree dispatcher;
	private InputManager stage;

	//audio management fields
	private MediaManager mediaManager;

	//video management fields
	private FontManager viewport;
	private TextBinder cameraController;
	private SceneSystem sceneSystem;
	private RendererBase gfx2D;
	private SceneRenderer gfx3D;
	private AppRenderer renderer;

	//advert/other extras fields
	private Billing analytics;
	private final AdProvider adProvider = new AdProvider();
	private BaseElement uiFactory;
	private AdvertManager advertManager;

	//main app core/game logic fields
	private AppCore core;
	private StringTable stringTable;
	private final EventSystem eventSystem = new EventSystem();
	private final LayerSet layerSet = new LayerSet();
	private SocialManager socialManager;
	private SocialClient account;

	//frame timing fields
	private final int maxFrameRate;

	// the current frame rate that this app is running at, in frames per second
	private int frameRate;

	private final boolean variableFrameRate;

	public AppBase(Platform platform) {
		this(platform, new AppConfig());
	}

	public AppBase(Platform platform, AppConfig config) {
		this.config = config;
		this.platform = platform;

		// Set before any subsystem is created, so anything logged by later construction steps goes
		// through this sink.
		EngineLog.setSink(createLogSink());
		// must be set before initSettingDefaults() is called, which stores it in the settings
		deviceId = getConfigValue("DEVICE_ID");
		initSettingDefaults(settings);
		addHardwareRatings(settings, config);

		resources = createResources();
		ResourceUtil.init(resources);

		display = platform.createDisplay();

		stage = createStage();
		stage.start();
		stage.setView(display);

		// get the app launch options (if available)
		LaunchInfo launchInfo = createLaunchInfo();
		if (launchInfo != null) ColorUtil.apply(launchInfo);

		InputRouter router = createInputRouter();
		dispatcher = createEventBus();
		dispatcher.add(router);
		dispatcher.add(new EventRelay(dispatcher));

		// optional media manager
		mediaManager = platform.createMediaManager(this);
		if (mediaManager != null) {
			dispatcher.add(mediaManager.getEventHandler());
		}

		gfx2D = platform.createGfxSystem2D(this);
		dispatcher.add(gfx2D.getRootNode());
		// The 2D system is always created and its root node always registered, even when a 3D
		// system replaces it as the renderer, so dispose has to release both.
		renderer = gfx2D;

		// optional 3D graphics system, which replaces the 2D system as the renderer
		gfx3D = platform.createGfxSystem3D(this);
		if (gfx3D != null) renderer = gfx3D;

		// optional analytics system
		analytics = platform.createAnalyticsTracker(dispatcher);
		if (analytics != null) {
			// This is string concatenation of the device id and the stored long, not a sum; the id
			// may be "#UNKNOWN#" when no config value exists.
			dispatcher.record(1, deviceId + analytics.getBag().getLong("AppStartTimeFirst"));
		}

		// getGfx3DFlag reads gfx3D, so the 3D system must be assigned before this call.
		viewport = createViewport(this, getGfx3DFlag());
		dispatcher.add(viewport);
		cameraController = new TextBinder(dispatcher);
		cameraController.bind(viewport);
		dispatcher.add(cameraController);
		sceneSystem = createSceneSystem(this);
		sceneSystem.init(platform, this);
		dispatcher.add(new FrameSystem(dispatcher));
		platform.createPhysicsManager();

		RenderView.setSharedCanvas(uiFactory = platform.createUIFactory(this));
		if (uiFactory != null) {
			if (uiFactory instanceof EventSource)
				dispatcher.add((EventSource) uiFactory);
		}

		if (platform.createAppStore() != null) {
			platform.getAppStoreAppID();
			throw new NullPointerException();
		}

		if (platform.createPurchaseManager(this) != null) {
			throw new NullPointerException();
		}
		// optional ad provider
		advertManager = platform.createAdvertManager(this);

		if (analytics != null) {
			analytics.setAppInfo(
					settings.getString("APP_NAME") +
							"-" +
							settings.getString("PLATFORM"),
					settings.getString("APP_VERSION"));
			analytics.startSession();
		}
		platform.initApp(this);
		core = platform.createAppCore(this);
		core.onLoad();
		// Both frame rates come from the core's config, so the core must be created and started
		// first. updateFrameRateStats only switches rates when this value is 60.
		maxFrameRate = core.getConfig().getInt("FRAME_RATE");
		frameRate = maxFrameRate;
		// Read after initSettingDefaults, so this is true unless an override of that method
		// changes it.
		variableFrameRate = getSettings().getBoolean("FRAME_RATE_VARIABLE");

		stage.updateFrame();
		if (mediaManager != null) {
			mediaManager.start();
		}
		if (advertManager != null) {
			advertManager.start();
		}
		// Flag 32 makes updateFrame sleep to hold the frame rate. Flag 64 makes it call pause()
		// after every ticked frame.
		setFlag(32);
		setFlag(64);

		// Runs last because it reads the core's config and hands the stage to the renderer.
		applyStereoSettings();
	}

	private int getGfx3DFlag() {
		return gfx3D != null ? 1 : 0;
	}

	/**
	 * A frame reporting flag 128 sets minSleepMs to 0. updateFrame may then skip sleeping
	 * entirely, and the dropped-frame threshold loses its 2 ms margin.
	 */
	private void applyStereoSettings() {
		int flag = core.getConfig().getBoolean("STEREO_3D_ENABLED") ? 4 : 0;
		renderer.prepareFrame(this, stage, flag);
		if (renderer.getFrame().hasFlag(128)) {
			minSleepMs = 0;
			return;
		}
	}

	public abstract int getPlatformCode();

	@Override
	public void dispose() {
		// The core is detached from the display before it is disposed. dispose must run only once,
		// because display is cleared below and this line would then throw.
		getDisplay().attachCore(null);
		if (core != null) {
			core.dispose();
			core = null;
		}
		if (sessionHandler != null) {
			throw new NullPointerException();
		}
		if (advertManager != null) {
			advertManager.dispose();
			advertManager = null;
		}
		if (dialogs != null) {
			throw new NullPointerException();
		}
		if (uiFactory != null) {
			uiFactory.dispose();
			uiFactory = null;
		}
		if (hud != null) {
			throw new NullPointerException();
		}
		if (viewport != null) {
			viewport.dispose();
			viewport = null;
		}
		sceneSystem.dispose();

		if (analytics != null) {
			analytics.dispose();
			analytics = null;
		}
		if (gfx3D != null) {
			gfx3D.dispose();
			gfx3D = null;
		}
		if (gfx2D != null) {
			gfx2D.dispose();
			gfx2D = null;
		}
		renderer = null;
		if (mediaManager != null) {
			mediaManager.release();
			mediaManager.dispose();
			mediaManager = null;
		}
		if (display != null) {
			display.dispose();
			display = null;
		}
		// The dispatcher is released after the systems that registered handlers with it, and the
		// stage after the dispatcher.
		if (dispatcher != null) {
			dispatcher.dispose();
			dispatcher = null;
		}
		if (stage != null) {
			stage.dispose();
			stage = null;
		}
		// Resources go last, then the platform is notified and dropped, so getPlatform returns
		// null afterwards.
		resources.dispose();
		platform.notifyAppDestroyed();
		platform = null;
	}

	public final Billing getAnalytics() {
		return analytics;
	}

	public final AppCore getCore() {
		return core;
	}

	protected final Platform getPlatform() {
		return platform;
	}

	public abstract String findConfigString(String key);

	/**
	 * returns the configuration value for the specified key
	 *
	 * @param key the key for the stored value
	 * @return the value, or "#UNKNOWN#" if there is none
	 */
	public final String getConfigValue(String key) {
		String val = findConfigString(key);
		// return a generic message for the unfound key
		if (val == null) val = "#UNKNOWN#";
		return val;
	}

	public final MenuStack getDialogs() {
		return dialogs;
	}

	public final ActionQueue getInputManager() {
		return inputManager;
	}

	public final Display getDisplay() {
		return display;
	}

	public final FontManager getViewport() {
		return viewport;
	}

	public final int getPausedDuration() {
		return pausedDuration;
	}

	public final int getFrameTime() {
		return frameTime;
	}

	/**
	 * returns the number of ms in a single frame update, based on the current frame rate.
	 */
	public final int getFrameDurationMs() {
		// Example: at 60 fps the argument is 1000 / 60 = 16.67. The division is in float, so a
		// frame rate of 0 passes Infinity instead of throwing.
		return (int) ColorUtil.toFrameCount(1000.0f / getFrameRate());
	}

	/**
	 * returns the "FRAME_RATE_MAX" setting while stereo 3d is active, otherwise the requested rate.
	 */
	public final int clampFrameRate(int requestedRate) {
		return isStereo3DActive() ? getSettings().getInt("FRAME_RATE_MAX") : requestedRate;
	}

	public final int getFrameRate() {
		return frameRate;
	}

	public final int getMaxFrameRate() {
		return maxFrameRate;
	}

	public final AppRenderer getRenderer() {
		return renderer;
	}

	public final RendererBase getGfx2D() {
		return gfx2D;
	}

	public final SceneRenderer getGfx3D() {
		return gfx3D;
	}

	public final TextBinder getCameraController() {
		return cameraController;
	}

	public final InputManager getStage() {
		return stage;
	}

	@Override
	public final void onRenderPass(RenderPass pass) {
		if (core != null) {
			core.onRenderPass(pass);
		}
	}

	public final MediaManager getMediaManager() {
		return mediaManager;
	}

	public final PropertyBag getSettings() {
		return settings;
	}

	@Override
	public abstract boolean handleCommand(String command);

	public final LevelSetTemplate getSessionHandler() {
		return sessionHandler;
	}

	public final ResourceTree getDispatcher() {
		return dispatcher;
	}

	public final SceneSystem getSceneSystem() {
		return sceneSystem;
	}

	@Override
	public final void onRefresh() {
	}

	@Override
	public final void onResize(int width, int height) {
		if (core != null) {
			core.onResize(width, height);
		}
	}

	/**
	 * The renderer binds its display to the app for each frame: the core draws into it, a canvas
	 * through render, any other context (the GL system's) its top scene.
	 */
	@Override
	public void bindDisplay(RenderContext context) {
		if (core == null) {
			return;
		}
		if (context instanceof Canvas) {
			core.render((Canvas) context);
		} else if (core.getTopScene() != null) {
			core.getTopScene().draw(context, DrawMode.DEFAULT, 0xFF);
		}
	}

	public final BaseElement getUiFactory() {
		return uiFactory;
	}

	/**
	 * marks the application as ready.
	 */
	public void markReady() {
		ready = true;
	}

	/**
	 * fills the settings with the default values for commonly used keys.
	 */
	protected void initSettingDefaults(PropertyBag settings) {
		settings.set("DEVICE_ID", deviceId);
		settings.setInt("FRAME_RATE_MAX", 30);
		settings.setBoolean("FRAME_RATE_VARIABLE", true);
		settings.setBoolean("EXIT_APP_ENABLED", true);
		settings.setBoolean("PLATFORM_HAS_EXTERNAL_EULA", false);
		settings.setBoolean("FRAME_RATE_VARIABLE", true);
		settings.setBoolean("RATE_APP_BUTTON_ENABLED", true);
		settings.setBoolean("PLATFORM_IS_MOBILE", false);
		settings.setBoolean("PLATFORM_IS_TV", false);
	}

	public final boolean hasInputDevices() {
		PropertyBag settings = getStage().getConfig();
		// Both a pointer and a keyboard must be enabled; either one alone gives false.
		return settings.getBoolean("POINTER_DEVICE_ENABLED") && settings.getBoolean("KEYBOARD_DEVICE_ENABLED");
	}

	public final boolean isReady() {
		return ready;
	}

	/**
	 * returns true if the "AppRunNumber" value in analytics is 0.
	 */
	public boolean isFirstRun() {
		// Needs an analytics tracker. With none, getAnalytics() is null and this throws
		// NullPointerException.
		return getAnalytics().getBag().getInt("AppRunNumber") == 0;
	}

	public boolean isCustomStartup() {
		return false;
	}

	/**
	 * returns true if the platform is a tv.
	 */
	public final boolean isTvPlatform() {
		return getSettings().getBoolean("PLATFORM_IS_TV");
	}

	/**
	 * returns true if the 3D renderer exists and has stereo 3d active.
	 */
	public final boolean isStereo3DActive() {
		SceneRenderer renderer3D = getGfx3D();
		return renderer3D != null && renderer3D.isStereo3DActive();
	}

	/**
	 * adds a listener that is notified of viewport changes, unless it was already added.
	 *
	 * @param listener the listener to add
	 */
	public void addListener(ViewportListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * records whether the last frame completed in time. with a variable frame rate, the frame rate switches between 60 and 30 depending on how many recent frames completed in time.
	 *
	 * @param success true if the last frame counted as a successful frame, false otherwise
	 */
	protected void updateFrameRateStats(boolean success) {
		// The buffer keeps one bit per frame, indexed by frameIndex modulo its capacity. Rates are
		// judged only once frameIndex reaches the capacity, so with 240 slots the first decision
		// comes on the 241st call after a reset and uses exactly the last 240 results.
		int capacity = this.frameTimes.capacity();
		int slotIndex = frameIndex;
		int slotCount;
		if (slotIndex < capacity) {
			slotCount = slotIndex;
		} else {
			slotIndex %= capacity;
			slotCount = capacity;
		}
		if (success)
			frameTimes.setBit(slotIndex, true);
		else
			frameTimes.setBit(slotIndex, false);
		if (slotCount >= capacity) {
			// Example: 180 of 240 frames in time gives 0.75, which is under 0.8, so 60 fps drops
			// to 30. At least 192 are needed to climb back to 60.
			float average = (float) frameTimes.countSet() / slotCount;
			// Rates switch only with a variable frame rate and only while the core is absent or
			// interactive.
			if (variableFrameRate && (core == null || core.isEnabled())) {
				if (average < 0.8f) {
					// the frame rate was bad recently
					if (maxFrameRate == 60 && frameRate == 60) {
						frameRate = 30;
						// Resetting frameIndex delays the next switch by a full window. Old bits
						// need no clearing, since every slot is rewritten before the next average.
						frameIndex = 0;
					}
				} else if (maxFrameRate == 60 && frameRate == 30) {
					// the frame rate was good recently
					frameRate = 60;
					frameIndex = 0;
				}
			}
		}
		frameIndex++;
		// Counts every call, including paused frames, and is never reset here.
		frameCounter++;
	}

	public abstract FontManager createViewport(AppBase app, int gfxMode);

	public void logEvent(String message) {
		if (analytics != null) analytics.track(message);
	}

	public abstract InputManager createStage();

	public boolean shouldPauseOnFocusLoss() {
		return false;
	}

	protected abstract LogSink createLogSink();

	protected void addHardwareRatings(PropertyBag settings, AppConfig config) {
		settings.copyKey(config, "CPU_RATING");
		settings.copyKey(config, "MEMORY_RATING");
	}

	public abstract LaunchInfo createLaunchInfo();

	public void suspendSystems() {
		// Flag 4 is the paused flag that updateFrame checks. It stays set until a reset through
		// flag 16 clears it.
		setFlag(4);
		if (display != null) display.suspend();
		if (core != null) core.suspendScene();
		sceneSystem.pause();
		if (sessionHandler != null) {
			throw new NullPointerException();
		}
		if (advertManager != null) advertManager.pauseAdverts();
		stage.onStart();
		if (mediaManager != null) mediaManager.pause();
	}

	public abstract Resources createResources();

	public boolean isAdvertReady() {
		if (advertManager != null) {
			return advertManager.isReady();
		} else {
			return false;
		}
	}

	public abstract ResourceTree createEventBus();

	/** The core lays its scenes out on state: the viewport listeners are told of it. */
	@Override
	public void setLayoutRect(RenderState state) {
		super.setLayoutRect(state);
		// notify viewportListeners
		int size = listeners.size();
		for (int index = 0; index < size; index++) {
			ViewportListener listener = (ViewportListener) listeners.get(index);
			listener.onViewportChanged(state.x, state.y, state.width, state.height);
		}
	}

	public abstract InputRouter createInputRouter();

	public void resumeSystems() {
		// 18 sets flags 16 and 2. The next updateFrame resets the renderer and core, clears the
		// paused flag 4 and then flushes stage events.
		setFlag(18);
		if (display != null) display.resume();
		if (this.core != null) this.core.resumeScene();
		sceneSystem.resume();
		if (sessionHandler != null) {
			throw new NullPointerException();
		}
		if (advertManager != null) advertManager.resumeAdverts();
		stage.onStop();
		if (mediaManager != null) mediaManager.resume();
	}

	public abstract SceneSystem createSceneSystem(AppBase app);

	/**
	 * attaches the core to the display and blocks the current thread until the core has finished loading.
	 */
	protected ScrollTarget runLoadingLoop() {
		getDisplay().attachCore(core);
		// Blocks the caller until loading ends, checking at most ten times a second. The core must
		// be non-null.
		while (!core.isSceneReady()) {
			// polls the loading system at a rate of max 10 times per second
			sleepFrame(100);
		}
		return core.takeTarget();
	}

	/**
	 * creates a new 2D canvas on the root node of the 2D graphics system
	 */
	public BaseElement createCanvas2D(int width, int height, boolean built) {
		SceneGraphNode parent = getGfx2D().getRootNode();
		// The child must be a RenderView, or the cast throws ClassCastException.
		RenderView view = (RenderView) parent.getChild(105);
		return HudScene.createElement(this, parent, view, width, height, built ? 2 : 0);
	}

	/**
	 * sleeps the calling thread for the given number of ms
	 */
	protected abstract void sleepFrame(int duration);

	/**
	 * creates a new 3D canvas on the scene of the 3D graphics system
	 */
	public BaseElement createCanvas3D(int width, int height, boolean built) {
		// Requires a 3D system. createDefaultCanvas only calls this when gfx3D is set.
		BaseRenderer parent = gfx3D.getCore();
		PostProcessNode postProcess = (PostProcessNode) parent.getChild(105);
		postProcess.setFlags(1, 2);
		return HudScene.createElement(this, parent, postProcess, width, height, built ? 2 : 0);
	}

	public void suspend() {
		if (analytics != null) analytics.pauseSession();
		sceneSystem.suspend();
		if (sessionHandler != null) {
			throw new NullPointerException();
		}
		if (advertManager != null) advertManager.suspendAdverts();
		stage.onResume();
		// pauseState holds 1 after suspend and 2 after resume, and starts at 0.
		pauseState = 1;
	}

	public BaseElement createDefaultCanvas(boolean built) {
		BaseElement defaultElement;
		if (gfx3D == null) {
			defaultElement = createCanvas2D(800, 480, built);
		} else {
			defaultElement = createCanvas3D(800, 480, built);
		}
		return defaultElement;
	}

	public void resume() {
		if (analytics != null) analytics.resumeSession();
		sceneSystem.restart();
		if (sessionHandler != null) {
			throw new NullPointerException();
		}
		if (advertManager != null) advertManager.restartAdverts();
		stage.onPause();
		pauseState = 2;
	}

	@Override
	public final void onIdle() {
	}

	/**
	 * pauses the app
	 */
	public void pause() {
		pauseInternal(null);
	}

	public void updateFrame() {
		int frameMs = getFrameDurationMs();

		// A pending reset runs before anything else in the frame and also clears the paused flag,
		// so this same frame is ticked.
		if (hasFlag(16)) {
			renderer.onStop();
			core.reset();
			clearFlag(20);
		}

		boolean waitForFps = hasFlag(32);
		boolean paused = hasFlag(4);
		boolean success = true;
		// Paused frames tick nothing and still count as successful in the frame-rate stats. With
		// flag 32 set, they sleep 100 ms.
		if (paused) {
			if (waitForFps) sleepFrame(100);
		} else {
			long currentSystemTime = System.currentTimeMillis();
			if (hasFlag(2)) {
				clearFlag(2);
				stage.clearState();
			}
			stage.onTick(frameMs);
			if (sessionHandler != null) {
				throw new NullPointerException();
			}
			// the core is not updated while an advert blocks the app
			boolean pauseCore = false;
			if (advertManager != null) {
				advertManager.onTick(frameMs);
				pauseCore = advertManager.isBlocking();
			}
			if (sceneSystem != null) {
				sceneSystem.onTick(frameMs);
			}
			if (!pauseCore) {
				core.update(frameMs);
			}
			if (mediaManager != null) mediaManager.onTick(frameMs);
			// frameTime covers the subsystem ticks only. totalDelay below also includes the
			// pause() flush.
			frameTime = (int) (System.currentTimeMillis() - currentSystemTime);
			if (hasFlag(64)) pause();
			long endTime = System.currentTimeMillis();
			// totalDelay is compared below against 1000 / maxFrameRate, which is integer division.
			// At 60 the limit is 16 ms, so 14 ms of work plus the 2 ms minimum sleep already
			// counts as dropped. A max frame rate of 0 throws ArithmeticException there.
			int totalDelay = (int) (endTime - currentSystemTime);
			if (waitForFps) {
				// Example: frameMs 16 and totalDelay 5 leave 11 ms. If 20 ms passed since the
				// previous frame ended, the 4 ms overrun cuts this to 7. The result never drops
				// below minSleepMs.
				int sleepTime = frameMs - totalDelay;
				if (lastFrameEnd != Long.MIN_VALUE) {
					// shorten the sleep by the amount the previous frame ran over
					int overrun = (int) (endTime - lastFrameEnd) - frameMs;
					if (overrun > 0) sleepTime -= overrun;
				}
				if (sleepTime < minSleepMs) sleepTime = minSleepMs;
				if (sleepTime > 0) sleepFrame(sleepTime);
			}

			// the frame counts as dropped if it took too long for the max frame rate
			if (totalDelay + minSleepMs >= 1000 / getMaxFrameRate())
				success = false;
			// Not updated while paused, so the first frame after a pause sees the whole pause as
			// overrun and sleeps only minSleepMs.
			lastFrameEnd = endTime;
			// Advances by the nominal frame length, not the measured time.
			totalTime += frameMs;
		}
		// make sure the frame rate algorithm knows if the current frame was a success or not
		updateFrameRateStats(success);
	}

	public void start2() {
		sceneSystem.start();
		core.onStart();
		// Flag 1 is set only after the scene system and the core have started.
		setFlag(1);
	}

	public void pauseInternal(Boolean externalPause) {
		long currentTime = System.currentTimeMillis();
		// null records both the start and the duration, so pause() yields roughly the flush time.
		// TRUE only records the start, and FALSE only measures from an earlier start.
		if (externalPause == null || externalPause) {
			// record the current time
			pauseStart = currentTime;
		}
		// flush the current scroll target
		ScrollLayer layer = display.getScrollLayer();
		if (layer != null) {
			ScrollTarget target = layer.getTarget();
			if (target != null) {
				// inUpdate is true only while the target flushes.
				inUpdate = true;
				target.flush();
				inUpdate = false;
			}
		}
		if (externalPause == null || !externalPause) {
			pausedDuration = (int) (System.currentTimeMillis() - pauseStart);
		}
	}

	public final AdvertManager getAdvertManager() {
		return advertManager;
	}

	/**
	 * The app's strings, over the resources getStringResources gives; made on first use and
	 * filled with the bundles of the locale manager.
	 */
	public final StringTable getStringTable() {
		if (stringTable == null) {
			stringTable = new StringTable(getStringResources());
			cameraController.setStrings(stringTable);
		}
		return stringTable;
	}

	/** The Android resources strings are read from; null gives a table of loaded texts only. */
	protected android.content.res.Resources getStringResources() {
		return null;
	}

	/** No ad network is linked into this app: the provider is its stand-in, with no partners. */
	public AdProvider getAdProvider() {
		return adProvider;
	}

	public final PropertyBag getConfig() {
		return settings;
	}

	/** True when the stage has a pointer device (a touch screen). */
	public final boolean supportsTouch() {
		return getStage().getConfig().getBoolean("POINTER_DEVICE_ENABLED");
	}

	public final EventSystem getEventSystem() {
		return eventSystem;
	}

	/** The mode the app was launched in; 0 is the primary mode. */
	public final AppConfig getModeInfo() {
		return config;
	}

	/** The render layers the editor has turned on. */
	public final LayerSet getLayerSet() {
		return layerSet;
	}

	/** The social services of the app; with no network signed in, nothing is pending. */
	public final SocialManager getSocialManager() {
		if (socialManager == null) {
			socialManager = new SocialManager(null);
		}
		return socialManager;
	}

	/** The social client the platform signs the user in with; null when it offers none. */
	public final SocialClient getAccount() {
		if (account == null && platform != null) {
			account = platform.createSocialClient(this, settings.getString("APP_NAME"));
		}
		return account;
	}

	/** This app is started with no request to run, so no task is pending. */
	public PendingTask getPendingTask() {
		return null;
	}

	/** The locales the app's texts are offered in. */
	public final TextBinder getLocaleBag() {
		return cameraController;
	}

	/** The UI factory, which holds the app's string table. */
	public final GameEngine getLocalization() {
		return (GameEngine) uiFactory;
	}

	/** Shows a message to the user; the platform may show it its own way, else it is logged. */
	public void showMessage(String message) {
		EngineLog.say("AppBase", message);
	}

	/** The app store's dialogs, which also prompt to rate the app. */
	public final MenuStack getRatePrompt() {
		return dialogs;
	}

	public final MenuStack getSystemHandler() {
		return dialogs;
	}

	/** The layout the core's scenes are stacked in. */
	public final SceneLayout getChildScene() {
		return core.getSceneLayout();
	}

	public final LevelSetTemplate getTemplate() {
		return sessionHandler;
	}

	/** The billing service, whose options say whether purchases are offered. */
	public final Billing getOptions() {
		return analytics;
	}

	public final BaseElement getSceneHost() {
		return uiFactory;
	}
}
