/*
 * Runs the lifecycle of a scene on top of SceneBase: filling in its background, overlay, divider
 * and opener defaults from host properties, opening and closing it, timing it and building its
 * labels. open() runs initDefaults, spawns an optional divider scene, binds a transition node,
 * attaches the scene to a target through attachOrDetach, sets phase 3 and registers with the ad
 * manager. close() goes through resumeOrPause and then doClose, which detaches the scene, sets
 * phase 0, unregisters it and closes the divider. The phase tests read phase 0 as idle, 2 as
 * active, 3 as opening and 4 as paused. tick keeps the active time and hands a queued event,
 * stored by onBind, to the listener set through setListener.
 */
package app.scene2;

import ads.mediation.core.AdvertManager;
import app.util.IntList;
import property.bag.PropertyBag;
import app.engine.core.AppBase;
import app.engine.core.AppCore;
import app.engine.core.MessageListener;
import app.engine.core.SceneGroup;
import app.engine.core.SceneLayout;
import app.engine.core.SceneRequest;
import app.base.engine.core.ScreenGroup;
import app.entity2.LabeledEntity;
import app.event.Event;
import app.event.EventListener;
import app.event.EventPath;
import app.event.EventQueue;
import app.frame.FrameSelector;
import app.util.Itemset;
import app.render.geom.Bounds;
import app.render.transform.Transform;
import app.game.hud.ResourceTree;
import app.key.KeyEvent;
import app.key.KeyHandler;
import app.render.Canvas;
import app.render.frame.FrameBinding;
import app.render.frame.FrameDrawable;
import app.text.layout.TextRenderer;
import app.scene.LayoutNode;
import app.control.SceneController;
import app.touch.gesture.InputManager;
import app.strings.StringTable;
import app.style.BackgroundStyle;
import app.style.StyleProperty;
import app.style.StyleSheet;
import app.style.StyleSource;
import app.ui.text.TextLabel;
import app.touch.TouchEvent;
import app.touch.TouchTarget;
import app.base.engine.view.ViewChange;
import app.ui.spec.ElementSpec;

public abstract class AbstractScene extends SceneBase implements TouchTarget, KeyHandler, FrameDrawable, MessageListener, EventListener {
	/**
	 * Shared by nextSceneId and nextSoundId, so the first call returns 2, the next 3, and so on
	 * for the whole process.
	 */
	private static int sceneCounter = 2;

	private SceneGroup group;
	private boolean started;
	private boolean opened;
	private boolean suspended;
	private boolean constructing;
	/**
	 * The target node and slot index recorded by open, so that doClose can detach the scene from
	 * the same place.
	 */
	private LayoutNode pendingScene;
	private int pendingArg;
	/**
	 * Created by open from openerMode and bound to this scene; setProgress forwards to it.
	 */
	private OptionBase transition;
	private int openCount;
	/**
	 * Wall-clock start of the running interval, or 0 when no interval runs; accumulatedTime holds
	 * the milliseconds of the intervals already folded in by pauseTimer.
	 */
	private long startTime;
	private long accumulatedTime;
	/**
	 * Sum of tick deltas while the phase is 2; it is reset when onTouchStateChanged sees new state
	 * 2, and by resetState.
	 */
	private int elapsed;
	private Bounds clipRegion;
	private Bounds bgRegion;
	private FrameSelector dividers;
	/**
	 * Spawned by open when dividerType is not -1, opened at the same target first, and closed
	 * again by doClose.
	 */
	private AbstractScene dividerScene;
	private int priority;
	/**
	 * The listener and the event that tick delivers to it once; both are cleared after delivery.
	 */
	private EventListener listener;
	private Event pendingEvent;
	/**
	 * Keys without duplicates, created on first use by addPendingClear.
	 */
	private FrameSelector pendingClears;
	private final Itemset childScenes;
	private int openerMode;
	private int regionIndex;
	private boolean flagged;
	/**
	 * Two packed int lists: index 0 holds the overlay pairs from setOverlay, and index 1 holds the
	 * background pair from setBackground.
	 */
	private IntList[] layers;
	/**
	 * Per-layer style ids read by applyLayerStyles: -1 leaves the style alone, 0 clears it, and -2
	 * matches any existing entry or else sets value 1.
	 */
	private int[] layerIds;
	/**
	 * For these id pairs, -2 means not set yet (hasBackground, hasOverlay and hasDividers test
	 * it), so the initDefaults steps may fill them, while -1 means none.
	 */
	private int backgroundId;
	private int backgroundSubId;
	private int overlayId;
	private int overlaySubId;
	private int dividerType;
	private int dividerSubType;
	private int childSceneId;
	private int childSceneSubId;
	private int defaultPriority;
	private final SceneArgs arguments;
	private boolean fullCoverage;
	private BackgroundStyle sceneBackground;
	private int updateMode;
	/** The editing mode: 0 off, 2 editing. */
	protected int baseState;

	/**
	 * Four entries, the length of layerIds: slot 0 starts at -2 and the others at -1.
	 */
	private static final int[] defaultSlots = { -2, -1, -1, -1 };

	public AbstractScene(SceneHost host, int width, int height, SceneArgs arguments) {
		super(host, width, height);
		this.childScenes = new Itemset(1, 8);
		this.openerMode = -2;
		this.regionIndex = -1;
		this.flagged = false;
		this.layers = new IntList[2];
		this.layerIds = new int[4];
		this.backgroundId = -2;
		this.backgroundSubId = -2;
		this.overlayId = -2;
		this.overlaySubId = -2;
		this.dividerType = -2;
		this.dividerSubType = -2;
		this.childSceneId = -1;
		this.childSceneSubId = -2;
		this.defaultPriority = 20;
		this.arguments = arguments;
		setFlagBits(3, 3260416);
		this.fullCoverage = host.getProperties().getBoolean("sceneBackgroundFullCoverageDefault");
		SceneGroup group = arguments.getGroup();
		if (group != null) {
			setGroup(group);
		}
		// Copied rather than shared, so setLayerId on one scene never changes the static defaults
		// or another scene's ids.
		int[] defaultSlots = AbstractScene.defaultSlots;
		int[] layerIds = this.layerIds;
		System.arraycopy(defaultSlots, 0, layerIds, 0, layerIds.length);
		// The priority starts at defaultPriority, 20.
		setOpenerPriority(this.defaultPriority);
		AppBase app = host.getApp();
		BackgroundStyle backgroundStyle = app.getCore().getBackgroundStyle();
		// Without a style the core shares, the scene keeps a background of its own (no layers).
		this.sceneBackground = new BackgroundStyle(app.getMediaManager(), backgroundStyle == null ? null : backgroundStyle.getSource());
		this.sceneBackground.init();
	}

	/**
	 * Index -5 adds or removes a plain child, and -3 treats view as a SceneLayout. Any other index
	 * sets that child slot to the scene or to null. Returns false only when a scene is newly added
	 * to a layout, and true otherwise.
	 */
	private static boolean attachOrDetach(AbstractScene scene, LayoutNode view, int index,
			boolean attach) {
		switch (index) {
		case -5:
			if (attach) {
				view.addChild(scene);
			} else {
				view.removeChild(scene);
			}
			break;
		// On detach the layout is not told to remove the scene; it only sets pinned from flag
		// 524288 of group 3, and false for a null scene. On attach a scene already present is
		// moved to the front.
		case -3:
			SceneLayout layout = (SceneLayout) view;
			if (!attach) {
				layout.setPinned(scene != null ? scene.hasFlag(3, 524288) : false);
			} else if (layout.containsScene(scene)) {
				layout.moveToFront(scene);
			} else {
				layout.addScene(scene);
				return false;
			}
			break;
		default:
			view.setChildAt(index, attach ? scene : null);
			break;
		}
		return true;
	}

	/**
	 * This and linkController only forward to pushScene with a fresh SceneArgs.
	 */
	public static void setAction(SceneController controller, int sceneId, int targetId, int arg) {
		pushScene(controller, sceneId, targetId, arg);
	}

	public static void linkController(SceneController controller, int sceneId, int targetId, int arg) {
		pushScene(controller, sceneId, targetId, arg);
	}

	public static void pushScene(SceneController controller, int sceneId, int targetId, int arg)
    {
        pushSceneWith(controller, sceneId, targetId, arg, new SceneArgs());
    }

    /**
     * Wraps targetId, arg and args in a SceneRequest and posts it to the controller under request
     * code 1906 with 0.
     */
    public static void pushSceneWith(SceneController controller, int sceneId, int targetId, int arg,
            SceneArgs args)
    {
        controller.pushRequest(sceneId, 1906, 0, new SceneRequest(targetId, arg, args));
    }

    /**
     * Style ids follow the rules kept in layerIds. For a positive id, an existing entry whose mask
     * equals it is kept. Otherwise a new property is made whose value is the id, or 1 for -2, with
     * type 1 for kinds 1 and 3. Example: id 5 over an entry with mask 3 replaces it with a
     * property of value 5.
     */
    private void applyLayerStyle(StyleSheet sheet, int layerKind, int styleId) {
		if (styleId != -1) {
			if (styleId == 0) {
				sheet.set(layerKind, null);
			} else {
				LabeledEntity existing = sheet.get(layerKind);
				boolean matches = false;
				if (existing != null) {
					int value = existing.getMask();
					if (value == styleId || styleId == -2) {
						matches = true;
					}
				}
				if (!matches) {
					int i = styleId;
					if (i == -2) {
						i = 1;
					}
					StyleProperty prop = this.createStyleProperty(layerKind);
					prop.setValue(i);
					if (layerKind == 1 || layerKind == 3) {
						prop.setType(1);
					}
					sheet.set(layerKind, prop);
				}
			}
		}
	}

	public static int nextSceneId() {
		return sceneCounter++;
	}

	/** Sound ids come from the same counter, so they never equal a scene id. */
	public static int nextSoundId() {
		return nextSceneId();
	}

	/**
	 * Returns false when the node has no controller. When the low three bits of flag group 3 are
	 * set, it passes them to applyLayout and returns true. Otherwise it returns true only if
	 * shouldAttach or one of the prepare and close flags fired.
	 */
	private boolean applyGroupState(LayoutNode view) {
		SceneController peek = view.peekController();
		boolean handled = peek != null;
		if (handled) {
			boolean changed = shouldAttach(view);
			if (peek.testFlag(3, 32)) {
				changed = true;
				this.onPrepare();
			}
			if (peek.testFlag(3, 64)) {
				changed = true;
				this.onClose();
			}
			// Example: group 3 bits 0b1101 give layoutFlags 5, so applyLayout runs with 5; an
			// empty payload is replaced by a fresh SceneRequest.
			int layoutFlags = peek.getFlagBits(3) & 7;
			if (layoutFlags != 0) {
				SceneRequest args = (SceneRequest) peek.getPayload();
				if (args == null) {
					args = new SceneRequest();
				}
				int targetIndex = peek.getTarget();
				this.getChildController().applyLayout(targetIndex, layoutFlags, args);
			} else {
				handled = changed;
			}
		}
		return handled;
	}

	/**
	 * Attaches the divider scene with true before the base class detaches this one.
	 */
	@Override
	protected void onDetach() {
		attachChild(true, dividerScene);
		super.onDetach();
	}

	public abstract LayoutNode newSceneView();

	/**
	 * Reads the full-coverage default on every call and passes backgroundId on as the sub id, so
	 * the background id becomes 503 or -1.
	 */
	public final void setBackgroundById(int backgroundId) {
		boolean fullCoverage = getSceneHost().getProperties()
			.getBoolean("sceneBackgroundFullCoverageDefault");
		setBackgroundSub(backgroundId, fullCoverage);
	}

	/**
	 * Builds a new view through newSceneView on every call and returns its node under the key, or
	 * null if no view was built.
	 */
	protected final LayoutNode getChildView(int arg) {
		LayoutNode ret = newSceneView();
		if (ret != null) {
			return ret.getNodeByKey(arg);
		}
		return null;
	}

	/**
	 * For id -1 it stores the ids and coverage but leaves layer 1 as it was. Any other id replaces
	 * layer 1 with the pair [id, subId].
	 */
	public void setBackground(int backgroundId, int backgroundSubId, boolean fullCoverage) {
		this.backgroundId = backgroundId;
		this.backgroundSubId = backgroundSubId;
		this.fullCoverage = fullCoverage;
		if (backgroundId != -1) {
			IntList layer = new IntList(new int[] { this.backgroundId, this.backgroundSubId });
			setLayerImpl(1, layer);
		}
	}

	public final Bounds getBgRegion() {
		return bgRegion;
	}

	/**
	 * Any sub id other than -1 gets background id 503. Example: resetBackground passes -1, giving
	 * the pair -1/-1. hasBackground is then true because neither is -2, so applyDefaultBackground
	 * leaves it as none.
	 */
	public final void setBackgroundSub(int backgroundSubId, boolean fullCoverage) {
		int backgroundId = -1;
		if (backgroundSubId != -1) {
			backgroundId = 503;
		}
		setBackground(backgroundId, backgroundSubId, fullCoverage);
	}

	/**
	 * Runs dividers, background, overlay and opener in that order, then the base class. Each step
	 * fills only values still unset, except that sceneOpenerNullAll forces the opener mode to 0.
	 */
	@Override
	protected void initDefaults() {
		this.setDividersDefault();
		this.applyDefaultBackground();
		this.applyDefaultOverlay();
		this.applyDefaultOpener();
		super.initDefaults();
	}

	public abstract ListMenu createContent();

	public void resetBackground() {
		this.setBackgroundById(-1);
	}

	public final BackgroundStyle getSceneBackground() {
		return this.sceneBackground;
	}

	/**
	 * Keeps a copy of the bounds; flag 4 of group 2 records whether a region is set.
	 */
	public void setClipRegion(Bounds clipRegion, int regionIndex) {
		this.clipRegion = Bounds.copyOf(clipRegion);
		this.regionIndex = regionIndex;
		this.setFlag(2, 4, clipRegion != null);
	}

	public final int layerCount() {
		return this.layerIds.length;
	}

	public void setBgRegion(Bounds bgRegion) {
		this.bgRegion = Bounds.copyOf(bgRegion);
	}

	public int getChildCount() {
		return this.childScenes.size();
	}

	public void setDividers(int dividerType, int dividerSubType) {
		this.dividerType = dividerType;
		this.dividerSubType = dividerSubType;
	}

	/**
	 * Returns 0 when createEventPath returns null; otherwise the event system counts the hits of
	 * that path.
	 */
	public final int getHeldCount() {
		EventPath path = createEventPath();
		if (path == null) {
			return 0;
		}
		return getApp().getEventSystem().countPathHits(path, null);
	}

	public void resetDividers() {
		this.setDividers(-1, -1);
	}

	/**
	 * Copies the incoming list into the two layer slots.
	 */
	@Override
	protected final void onLayer(IntList list) {
		list.copyTo(this.layers);
	}

	public final int getOpenCount() {
		return this.openCount;
	}

	public abstract void setFullRegion(Bounds region);

	/**
	 * New state 2 focuses the controller. State 0 clears its state and marks the scene started,
	 * and state 4 clears and unfocuses it. Other states change nothing here.
	 */
	@Override
	protected void onStateChanged(int oldState, int newState) {
		super.onStateChanged(oldState, newState);
		SceneController peek = this.peekController();
		if (newState != 2) {
			if (newState != 0) {
				if (newState == 4 && peek != null) {
					peek.clearState();
					peek.setFocused(false);
				}
			} else {
				if (peek != null) {
					peek.clearState();
				}
				setStarted(true);
			}
		} else if (peek != null) {
			peek.setFocused(true);
		}
	}

	protected final AbstractScene getChildScene(int index) {
		return (AbstractScene) this.childScenes.get(index);
	}

	/**
	 * The selection is kept only when flag 16384 of group 3 is set and either a pending open is
	 * run or the parent controller is already open. In every other case the controller is closed
	 * and reopened.
	 */
	protected final void finishOpen() {
		SceneController peek = this.peekController();
		if (peek != null) {
			AppBase app = this.getApp();
			InputManager input = app.getStage();
			boolean recentlyActive = input.isRecentlyActive();
			boolean selected = false;
			// Keep the current selection only when input came from a pointer or a TV remote
			if (((recentlyActive && input.isButtonDown(32)) || app.isTvPlatform()) && hasFlag(3, 16384)) {
				if (peek.hasPending()) {
					peek.openNow();
					selected = true;
				} else {
					SceneController parent = getParentController(peek);
					if (parent != null && parent.isOpen()) {
						selected = true;
					}
				}
			}
			if (!selected) {
				peek.closeNow();
				peek.openNow();
			}
		}
	}

	protected final SceneArgs getArguments() {
		return this.arguments;
	}

	/**
	 * The label is added only while flag 8 of group 3 is set.
	 */
	public void drawTo(ListMenu menu, TextLabel label) {
		if (hasFlag(3, 8)) {
			menu.addLabel(label);
		}
	}

	/**
	 * The background is drawn into the list before the base class draws, so that content lands
	 * above it.
	 */
	@Override
	public void onPaint(IntList list) {
		BackgroundStyle background = this.getSceneBackground();
		if (background != null) {
			background.draw(list);
		}
		super.onPaint(list);
	}

	protected final SceneLayout getChildController() {
		return this.getCore().getSceneLayout();
	}

	public final boolean isStarted() {
		return started;
	}

	/**
	 * For overlay -1 only the ids change. Otherwise the pair goes through setLayer, which appends
	 * when layer 0 already exists, so two calls with 512 and 1 leave [512, 1, 512, 1].
	 */
	public void setOverlay(int overlayId, int overlaySubId) {
		this.overlayId = overlayId;
		this.overlaySubId = overlaySubId;
		if (overlayId != -1) {
			IntList layer = new IntList(new int[] { this.overlayId, this.overlaySubId });
			setLayer(0, layer);
		}
	}

	/**
	 * Only a non-null child gets this scene as parent and is counted by getChildCount.
	 */
	@Override
	public AbstractScene createChild(int id, int layoutMode, SceneArgs arguments, boolean defaultSpawn)
   {
       AbstractScene child = super.createChild(id, layoutMode, arguments, defaultSpawn);
       if (child != null) {
           child.setParentScene(this);
           this.childScenes.add(child);
        }
        return child;
    }

	public final SceneGroup getGroup() {
		return group;
	}

	public void setOpenerMode(int openerMode) {
		this.openerMode = openerMode;
	}

	@Override
	public void onKeyDown(KeyEvent event) {
		super.onKeyDown(event);
	}

	public final boolean isSuspended() {
		return suspended;
	}

	public final void resetOpener() {
		this.setOpenerMode(0);
	}

	/**
	 * Creates the selector on first use; unlike addPendingClear it does not check for duplicates.
	 */
	public void addDivider(int arg) {
		if (this.dividers == null) {
			this.dividers = new FrameSelector(2, 4);
		}
		this.dividers.add(arg);
	}

	public final boolean isOpened() {
		return opened;
	}

	protected void setStarted(boolean started) {
		this.started = started;
	}

	protected void addPendingClear(int key) {
		if (this.pendingClears == null) {
			this.pendingClears = new FrameSelector(2, 4);
		}
		if (!this.pendingClears.contains(key)) {
			this.pendingClears.add(key);
		}
	}

	public void onPrepare() {
	}

	/**
	 * Stores group.copy() rather than the caller's object; null clears the group.
	 */
	public void setGroup(SceneGroup group) {
		SceneGroup copy = null;
		if (group != null) {
			copy = (SceneGroup) group.copy();
		}
		this.group = copy;
	}

	@Override
	public void onKeyUp(KeyEvent event) {
		super.onKeyUp(event);
	}

	/**
	 * Reads a flag word from the settings under key. Bit 0x10 adds label 66 when the event system
	 * has matches, and bit 0x20 adds label 65 when getHeldCount is above 0. Example: flags 0x30
	 * with both counts positive add two items.
	 */
	protected void addOverlayFlags(ListMenu menu, String key) {
		int flags = this.getCore().getSettingsBag().getInt(key);
		if ((flags & 0x10) != 0) {
			int validCount = getApp().getEventSystem().countMatches(null, 0);
			if (validCount > 0) {
				menu.addItem(makeLabel(66));
			}
		}
		if ((flags & 0x20) != 0) {
			int heldCount = getHeldCount();
			if (heldCount > 0) {
				menu.addItem(makeLabel(65));
			}
		}
	}

	public final FrameSelector getFlagSet() {
		return pendingClears;
	}

	/**
	 * Also clears the suspended state, and registers the scene with the ad manager when opened or
	 * unregisters it when not.
	 */
	public void setOpened(boolean opened) {
		this.opened = opened;
		this.suspended = false;
		AdvertManager ads = this.getApp().getAdvertManager();
		if (ads != null) {
			if (opened) {
				ads.register(this);
			} else {
				ads.unregister(this);
			}
		}
	}

	@Override
	public void onMessage(AbstractScene sender) {
	}

	/**
	 * Null is ignored. The first list for a kind is copied in through setLayerImpl, and later ones
	 * are appended.
	 */
	public final void setLayer(int kind, IntList packed) {
		if (packed != null) {
			IntList[] layers = this.layers;
			if (layers[kind] == null) {
				setLayerImpl(kind, packed);
			} else {
				layers[kind].append(packed);
			}
		}
	}

	protected final StringTable getSceneStage() {
		return this.getSceneHost().getStringTable();
	}

	public void onClose() {
	}

	/**
	 * A scene not marked opened attaches its divider (true only when the opener mode is 0) and
	 * moves to phase 4. An opened scene only becomes started and keeps its phase.
	 */
	public final void resumeOrPause() {
		if (!this.isOpened()) {
			attachChild(this.hasNoOpener(), dividerScene);
			setPhase(4);
		} else {
			this.setStarted(true);
		}
	}

	public final int getElapsed() {
		return elapsed;
	}

	/**
	 * Releases every divider key in the media manager; restart acquires them again.
	 */
	public void releaseDividers() {
		StyleSheet sheet = this.getApp().getMediaManager();
		if (sheet != null) {
			FrameSelector dividers = this.dividers;
			if (dividers != null) {
				int count = dividers.size();
				for (int i = 0; i < count; ++i) {
					sheet.release(this.dividers.get(i));
				}
			}
		}
	}

	/**
	 * Returns only the accumulated time while no start time is recorded, so 0 until tick first records one.
	 */
	public final int getActiveTime() {
		if (this.startTime == 0L) {
			return (int) this.accumulatedTime;
		}
		return (int) (this.accumulatedTime + System.currentTimeMillis() - this.startTime);
	}

	public abstract void draw(Canvas canvas, Transform transform, int flags);

	/**
	 * Sets phase 100 and then runs resumeOrPause, which changes it to 4 when the scene is not
	 * marked opened.
	 */
	protected final void finishScene() {
		setPhase(100);
		resumeOrPause();
	}

	public final int getSceneZOrder() {
		return getZOrder();
	}

	/**
	 * Sets the flag that onStart and isReady check; deferring also sets the opener mode to 0.
	 */
	public final void setDeferStart(boolean defer) {
		setFlag(3, 262144, defer);
		if (defer) {
			resetOpener();
		}
	}

	protected final StyleProperty createStyleProperty(int layerKind) {
		return newStyleProperty(getApp().getMediaManager().getSource(), layerKind);
	}

	public final SceneHost getSceneHost() {
		return (SceneHost) getHost();
	}

	/**
	 * Always builds a new list: an empty one for null, otherwise a copy of packed with capacity at
	 * least 8. Example: size 2 gives capacity 8.
	 */
	public final void setLayerImpl(int kind, IntList packed) {
		if (packed == null) {
			this.layers[kind] = new IntList(0, 8);
		} else {
			int size = packed.size();
			this.layers[kind] = new IntList(size, Math.max(size, 8));
			this.layers[kind].addAll(packed);
		}
	}

	/**
	 * Kinds 0 and 2 ask the source for property type 1 and all other kinds for 0; kind 1 also gets
	 * flag 32.
	 */
	protected StyleProperty newStyleProperty(StyleSource source, int layerKind) {
		StyleProperty prop = source.createProperty(layerKind != 0 && layerKind != 2 ? 0 : 1);
		if (layerKind == 1) {
			prop.setFlag(32);
		}
		return prop;
	}

	/**
	 * Input is refused while any bit of 25165824 is set in group 3, unless bit 33554432 is also
	 * set.
	 */
	public boolean acceptsInput() {
		return !hasFlag(3, 25165824) || hasFlag(3, 33554432);
	}

	protected void initDefaultsFromSheet(StyleSheet sheet) {
	}

	/**
	 * Applies the style rule to each of the four layer ids in order.
	 */
	public final void applyLayerStyles() {
		StyleSheet sheet = getApp().getMediaManager();
		int count = layerCount();
		for (int i = 0; i < count; i++) {
			applyLayerStyle(sheet, i, getLayerId(i));
		}
	}

	protected LayoutNode createBackgroundNode() {
		if (this.backgroundId != -1) {
			return (LayoutNode) getSceneHost().createNode(this.backgroundId, this.backgroundSubId);
		}
		return null;
	}

	/**
	 * Both ids must differ from -2; the value -1 counts as set.
	 */
	public final boolean hasBackground() {
		return this.backgroundId != -2 && this.backgroundSubId != -2;
	}

	public final SceneLabel makeLabel(int id) {
		return createLabel(id, new LabelSpec(null, null));
	}

	/** A button of the host's list items, of the given type, with its label and font. */
	public final SelectableElement newChildWithArgs(int type, TextLabel label, TextRenderer font) {
		return getSceneHost().createListItemWithArgs(type, label, font);
	}

	public final SelectableElement newChild(int type) {
		return getSceneHost().createListItem(type);
	}

	/** A row of the type showing spec's choices, made for a container of the scene: scenes set their rows up here. */
	protected SelectableElement createElement(int type, ElementSpec spec) {
		SelectableElement element = newChild(type);
		element.bind(spec);
		return element;
	}

	public final AppBase getSceneEnv() {
		return getApp();
	}

	public final AppBase getWorld() {
		return getApp();
	}

	public final AbstractScene addChildScene(int id, int subId, SceneArgs arguments) {
		return spawnChild(id, subId, arguments);
	}

	public final boolean isFullscreen() {
		return isFullScreen();
	}

	public final void openWith(LayoutNode target, int index) {
		open(target, index);
	}

	public final int getOverlayId() {
		return this.overlayId;
	}

	/** The coverage picks the sub type of the overlay node the scene builds. */
	public final void setOverlayCoverage(int coverage) {
		this.overlaySubId = coverage;
	}

	/** True when the host already holds the overlay node, shared with the scenes that use it. */
	public final boolean isOverlayShared() {
		return findOverlayMenu() != null;
	}

	/** Drops the overlay: no id and an empty overlay layer. */
	public final void detachOverlay() {
		setOverlay(-1, -1);
		setLayerImpl(0, null);
	}

	/** Appends the packed overlay layer to out. */
	public final void setOverlay(IntList out) {
		if (this.layers[0] != null) {
			out.addAll(this.layers[0]);
		}
	}

	/** Bit 1 updates the scene, bit 4 draws it. */
	public final void setUpdateMode(int updateMode) {
		this.updateMode = updateMode;
	}

	/** The screen the scene's controller asked for, or null. */
	public final ScreenGroup getQueuedScreen() {
		SceneController controller = peekController();
		SceneRequest request = controller != null ? controller.getPayload() : null;
		return request instanceof ScreenGroup ? (ScreenGroup) request : null;
	}

	public final int getOpenerId() {
		return this.openerMode;
	}

	public final int getSceneId() {
		return getKind();
	}

	/** A closed scene whose start is not deferred can be opened. */
	public final boolean isReady() {
		return isIdle() && !hasFlag(3, 262144);
	}

	public final boolean isRunning() {
		return !isIdle();
	}

	/** Back to a fresh scene: closed, not started, with its times cleared. */
	public void resetState() {
		close();
		setStarted(false);
		this.startTime = 0L;
		this.accumulatedTime = 0L;
		this.elapsed = 0;
	}

	/** Adds the scene to target at index (-5 a plain child) without opening it. */
	public final void attachTo(LayoutNode target, int index) {
		attachOrDetach(this, target, index, true);
	}

	public final SceneLabel createLabel(int id) {
		return makeLabel(id);
	}

	/** The controller of the scene's node. */
	public final SceneController getSceneController() {
		return peekController();
	}

	/** A modal scene stays open when another one asks it to make way. */
	public boolean isModal() {
		return false;
	}

	/** Drops what the scene was doing and closes it. */
	public void cancel() {
		close();
	}

	public final void setBaseState(int mode) {
		int old = this.baseState;
		this.baseState = mode;
		if (old != mode) {
			onModeChanged(old, mode);
		}
	}

	// Hooks of the editor scenes; they do nothing here.
	protected void onModeChanged(int oldMode, int mode) {
	}

	public void onBind() {
	}

	/**
	 * Its screen joins the loading bus: the host's actors listed in the overlay layer load, and
	 * the scene may queue what else it loads.
	 */
	public void onAttach(ResourceTree bus) {
		IntList needed = new IntList(0, 8);
		setOverlay(needed);
		getSceneHost().applyState(bus, needed);
	}

	/** Its screen leaves the loading bus, whose frames are loaded: the scene may collect them. */
	public void onPause(ResourceTree bus) {
	}

	public void onFrame() {
	}

	protected void onCreateControls(LayoutNode root) {
	}

	protected void onUnload() {
	}

	public void onViewChanged(ViewChange change, int oldState, int state) {
	}

	/** The state a child node takes when it asks for state. */
	public int resolveChildState(LayoutNode node, int state) {
		return state;
	}

	/** A list item of the host, of the given type, built from params. */
	protected final SelectableElement createChildScene(int type, ElementParams params) {
		return getSceneHost().createListItemWith(type, params);
	}

	public final void dismiss() {
		close();
	}

	public final void end() {
		close();
	}

	public final boolean isStopped() {
		return isIdle();
	}

	public final boolean isIdle() {
		return phase == 0;
	}

	public final SceneLabel makeStyledLabel(int id, TextLabel label, TextRenderer renderer) {
		return createLabel(id, new LabelSpec(label, renderer));
	}

	public final boolean isInactive() {
		return isIdle() || isPaused();
	}

	/**
	 * While rebuildLabels runs, the spec is copied so the caller's stays unchanged, autoShow is
	 * turned off and the label is registered as a child. Owner and init are applied in every case.
	 */
	public SceneLabel createLabel(int id, LabelSpec spec) {
		if (this.constructing) {
			spec = (LabelSpec) spec.copy();
			spec.autoShow = false;
		}
		SceneLabel label = getSceneHost().createLabel(id, spec);
		if (this.constructing) {
			registerChild(label);
		}
		label.setOwner(this);
		label.init();
		return label;
	}

	public final boolean isPaused() {
		return phase == 4;
	}

	protected final ListMenu getOverlayMenu() {
		return getOverlay(true);
	}

	public final boolean hasDividers() {
		return this.dividerType != -2 && this.dividerSubType != -2;
	}

	/**
	 * Only a move to state 2 resets elapsed; scenes themselves are skipped, and other nodes that
	 * changed state have the controller's flags applied.
	 */
	@Override
	public void onTouchStateChanged(TouchEvent node, int oldState, int newState) {
		if (newState == 2) {
			this.elapsed = 0;
			if (!(node instanceof AbstractScene) && oldState != newState) {
				applyGroupState((LayoutNode) node);
			}
		}
	}

	/**
	 * With create true the host builds a new overlay node; otherwise it only looks one up, which
	 * may be null.
	 */
	protected ListMenu getOverlay(boolean create) {
		return (ListMenu) (create ? getSceneHost().createNode(this.overlayId, this.overlaySubId)
				: getSceneHost().findNode(this.overlayId, this.overlaySubId));
	}

	public abstract boolean isFullScreen();

	protected final ListMenu findOverlayMenu() {
		return getOverlay(false);
	}

	public final boolean hasOverlay() {
		return this.overlayId != -2 && this.overlaySubId != -2;
	}

	protected void buildLabels() {
	}

	public final boolean isActiveState() {
		return phase == 2;
	}

	/**
	 * Overlay node kind 523 with the opener mode as its sub type.
	 */
	protected OptionBase createTransition() {
		return (OptionBase) getSceneHost().createNode(523, this.openerMode);
	}

	public final boolean isShowing() {
		return isActiveState() || isOpening();
	}

	protected EventPath createEventPath() {
		return new EventPath(2);
	}

	protected final boolean hasNoOpener() {
		return this.openerMode == 0;
	}

	/**
	 * Returns null for the default child id -1.
	 */
	protected AbstractScene createChildScene() {
		int childSceneId = this.childSceneId;
		return childSceneId != -1 ? spawnChild(childSceneId, this.childSceneSubId, new SceneArgs()) : null;
	}

	protected final boolean hasOpenerMode() {
		return this.openerMode != -2;
	}

	public final void clearLayerStyle(int layerKind) {
		getApp().getMediaManager().set(layerKind, null);
	}

	public final boolean isOpening() {
		return phase == 3;
	}

	/**
	 * Only an unset background is filled, from the full-screen or overlay property that
	 * isFullScreen selects.
	 */
	protected void applyDefaultBackground() {
		if (!hasBackground()) {
			setBackgroundById(getSceneHost().getProperties().getInt(
					isFullScreen() ? "sceneBGSubTypeFullScreenDefault" : "sceneBGSubTypeOverlayDefault"));
		}
	}

	protected final boolean isPrimaryMode() {
		return getApp().getModeInfo().getMode() == 0;
	}

	/**
	 * A running scene that is not paused goes through resumeOrPause first. If that leaves it at
	 * phase 4, or keeps the phase because the scene is opened, doClose still runs, since the scene
	 * is not idle.
	 */
	public void close() {
		if (!isIdle()) {
			if (!isPaused()) {
				resumeOrPause();
			}
			if (!isIdle()) {
				doClose();
			}
		}
	}

	/**
	 * Detaching from the recorded target happens only when flag 32 of group 3 is set. The phase is
	 * 0 before the divider is closed, and the layout is refreshed last.
	 */
	protected void doClose() {
		attachChild(true, this.dividerScene);
		if (hasFlag(3, 32)) {
			attachOrDetach(this, this.pendingScene, this.pendingArg, false);
			this.pendingScene = null;
			this.pendingArg = 0;
		}
		setPhase(0);
		AdvertManager ads = getApp().getAdvertManager();
		if (ads != null) ads.unregister(this);
		AbstractScene dividerScene = this.dividerScene;
		if (dividerScene != null) {
			dividerScene.close();
		}
		SceneLayout layout = getChildController();
		if (layout != null) {
			layout.refresh();
		}
	}

	/**
	 * Fills both divider values from properties only while either one still holds -2.
	 */
	protected void setDividersDefault() {
		if (!hasDividers()) {
			PropertyBag properties = getSceneHost().getProperties();
			setDividers(properties.getInt("sceneDividerTypeDefault"), properties.getInt("sceneDividerSubTypeDefault"));
		}
	}

	/**
	 * The flag stays true only for the duration of buildLabels, so only labels made there are
	 * registered as children.
	 */
	protected void rebuildLabels() {
		this.constructing = true;
		buildLabels();
		this.constructing = false;
	}

	/**
	 * An unset overlay becomes kind 512 with sub id 1 for full screen and 2 otherwise.
	 */
	protected void applyDefaultOverlay() {
		if (!hasOverlay()) {
			setOverlay(512, isFullScreen() ? 1 : 2);
		}
	}

	protected void onOpenStart() {
		getSceneHost().onSceneResumed(this);
	}

	/**
	 * sceneOpenerNullAll overrides even a mode already set. Otherwise a mode set before, meaning
	 * anything but the constructor's -2, is kept.
	 */
	protected void applyDefaultOpener() {
		PropertyBag properties = getSceneHost().getProperties();
		int mode;
		if (properties.getBoolean("sceneOpenerNullAll")) {
			mode = 0;
		} else {
			if (hasOpenerMode()) {
				return;
			}
			mode = properties.getInt(
					isFullScreen() ? "sceneOpenerSubTypeFullScreenDefault" : "sceneOpenerSubTypeOverlayDefault");
		}
		setOpenerMode(mode);
	}

	protected void onOpened() {
	}

	/**
	 * transition is created by open, so progress can be forwarded only once open has run.
	 */
	@Override
	public void setProgress(int progress) {
		super.setProgress(progress);
		this.transition.setProgress(progress);
	}

	/**
	 * The event is queued only when the queue exists and is open; it counts as handled either way.
	 */
	@Override
	public boolean onEvent(Event event) {
		EventQueue queue = getApp().getEventSystem().getQueue();
		if (queue != null && queue.isOpen()) {
			queue.enqueue(event);
		}
		return true;
	}

	@Override
	protected void onLoaded() {
		super.onLoaded();
	}

	protected SceneController getParentController(SceneController controller) {
		return controller.getParentController();
	}

	/**
	 * Folds the running interval into accumulatedTime. Example: accumulated 200 with a start 5000
	 * ms ago gives 5200 and start time 0; the next tick with a positive delta starts a new
	 * interval.
	 */
	public void pauseTimer() {
		if (this.startTime > 0L) {
			this.accumulatedTime += System.currentTimeMillis() - this.startTime;
			this.startTime = 0L;
		}
	}

	/**
	 * Elapsed grows only in phase 2. A queued event waits until a listener is present and is then
	 * delivered once.
	 */
	@Override
	protected void tick(int delta) {
		super.tick(delta);
		if (phase == 2) {
			this.elapsed += delta;
		}
		if (this.startTime == 0L && delta > 0) {
			this.startTime = System.currentTimeMillis();
		}
		Event event = this.pendingEvent;
		if (event != null) {
			EventListener listener = this.listener;
			if (listener != null) {
				listener.onEvent(event);
				this.pendingEvent = null;
				this.listener = null;
			}
		}
	}

	public final int getPriority() {
		return this.priority;
	}

	/**
	 * Restarts the interval now without touching accumulatedTime, so any unfolded time of the
	 * running interval is dropped.
	 */
	public void resetTimer() {
		this.startTime = System.currentTimeMillis();
	}

	protected final AppCore getCore() {
		return getSceneHost().getApp().getCore();
	}

	/**
	 * Open order: defaults first, so the divider, opener and ids are set. Then the divider scene,
	 * then the transition and attachment, then phase 3 before onStart and onOpened.
	 */
	public final void open(LayoutNode target, int index) {
		initDefaults();
		int dividerType = this.dividerType;
		if (dividerType != -1) {
			SceneController controller = (this.dividerScene = spawnChild(dividerType, this.dividerSubType, new SceneArgs()))
					.peekController();
			if (controller != null) {
				controller.setFocused(false);
			}
			// The divider's own dividers are reset to -1, which initDefaults treats as set, so its
			// open spawns no further divider.
			this.dividerScene.setFlagBits(3, 704);
			this.dividerScene.resetDividers();
			this.dividerScene.open(target, index);
		}
		(this.transition = createTransition()).bind(this);
		// The target and index are recorded even when the target is null, for doClose.
		this.pendingScene = target;
		this.pendingArg = index;
		if (target != null) {
			attachOrDetach(this, target, index, true);
		}
		setPhase(3);
		onStart();
		onOpened();
		AdvertManager ads = getApp().getAdvertManager();
		if (ads != null) ads.register(this);
		if (target != null) {
			finishOpen();
		}
		SceneLayout layout = getChildController();
		// A non-empty focus area is reset when the layout has no node for this scene or its node
		// is variant 2.
		Bounds focus = layout.getFocusBounds();
		if (focus != null && !focus.isEmpty()) {
			LayoutNode node = layout.findNodeFor(this);
			if (node == null || node.getVariant() == 2) {
				layout.resetFocus();
			}
		}
		// Progress restarts at 0 on the new transition, and openCount grows by one per open call.
		setProgress(0);
		this.openCount++;
	}

	public final AppBase getApp() {
		return getSceneHost().getApp();
	}

	/**
	 * With a live sheet each divider key is acquired again; otherwise the initDefaultsFromSheet
	 * hook runs, which does nothing here.
	 */
	public void restart() {
		StyleSheet sheet = this.getApp().getMediaManager();
		if (sheet != null && this.dividers != null) {
			if (sheet.isLive()) {
				int count = this.dividers.size();
				for (int i = 0; i < count; ++i) {
					sheet.acquire(this.dividers.get(i));
				}
			} else {
				this.initDefaultsFromSheet(sheet);
			}
		}
	}

	public final int getLayerId(int kind) {
		return this.layerIds[kind];
	}

	public void onKeyEvent(KeyEvent event) {
	}

	/**
	 * Acts only while a listener is set. The event carries the APP_NAME setting as its name and
	 * the frame as its payload. An unbound frame is released and its parent is used instead. tick
	 * delivers the event.
	 */
	@Override
	public void onBind(FrameBinding region) {
		if (this.listener != null) {
			AppBase app = this.getApp();
			Event event = new Event(app.getEventSystem());
			event.name = app.getSettings().getString("APP_NAME");
			if (!region.isBound()) {
				FrameBinding parent = region.getParentFrame();
				region.release();
				region = parent;
			}
			event.payload = region;
			if (this.getApp().getDialogs() != null) {
				throw null;
			}
			this.pendingEvent = event;
		}
	}

	@Override
    public boolean onTouch(TouchEvent event, int x, int y)
    {
        return true;
    }

	/**
	 * The base class resumes first, then the host is told through onOpenStart.
	 */
	@Override
    protected final void onResumeState()
    {
        super.onResumeState();
        onOpenStart();
    }

	public final boolean isFullCoverage() {
		return fullCoverage;
	}

	protected boolean shouldAttach(LayoutNode view) {
		return false;
	}

	/**
	 * A deferred scene only records flag 2097152 instead of starting.
	 */
	@Override
    public void onStart()
    {
        if(hasFlag(3, 262144)){
            addFlags(2097152);
        } else{
            super.onStart();
        }
    }

	public final int getBackgroundId() {
		return backgroundId;
	}

	public final Bounds getClipRegion() {
		return clipRegion;
	}

	/**
	 * Only the first listener is taken. It stays stored even when the core refuses registration,
	 * and true is returned only when registration succeeds.
	 */
	public boolean setListener(EventListener listener) {
		if (this.listener == null) {
			this.listener = listener;
			if (this.getCore().registerListener(this)) {
				return true;
			}
		}
		return false;
	}

	public final int getRegionIndex() {
		return regionIndex;
	}

	public void setOpenerPriority(int priority) {
		this.priority = priority;
	}

	public final boolean isFlagged() {
		return flagged;
	}

	/**
	 * Valid indexes are 0 to 3, the length of layerIds.
	 */
	public void setLayerId(int index, int id) {
		this.layerIds[index] = id;
	}
}
