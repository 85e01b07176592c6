/*
 * Runs one level on a Board. The constructor derives the tick length from the app frame rate,
 * sizes the score slots from getLevelCount and, when the root has a clock, builds a display and a
 * path requester. State changes go through tryEnterState: it sets flags and records the state,
 * then onStateEntered recomputes scores, logs to the tracker and notifies observers in the order
 * they were added. Bits in flag group 3 are set by startAttempt, tryEnterState, finishStateChange
 * and onLevelComplete, and cleared by onLevelStarted, onReset and onPlayerEvent. Bits in flag
 * group 4 decide which events reach the tracker.
 */
package game.level;

import app.billing.Billing;
import game.display.DisplaySource;
import app.render.ColorUtil;
import app.render.transform.Transform;
import app.render.math.Vector3;
import app.game.hud.ResourceTree;
import app.game.engine.text.KeyBuilder;
import app.dialog.Dialog;
import app.morph.Body;
import app.morph.PerspectiveCamera;
import game.observe.Observer;
import app.scene.Board;
import app.scene.LayoutNode;
import app.scene.SceneBase;
import app.touch.gesture.InputManager;
import app.util.ArrayUtil;
import app.util.IntList;
import app.util.Itemset;

/**
 * Base class for a playable level: tracks its state, scores, attempts and
 * observers.
 */
public abstract class MissionBase extends Board {
	public static final String SAVE_GAME_ID = KeyBuilder.build("dpsf", "saved_game", null);

	public MissionBase(SceneBase root, int kind, Stage segment, IntRange config, String track, LevelScores results) {
		super(root, 2001, kind);
		updatesPerSecond = root.getApp().getFrameRate();
		// Integer division drops the remainder, so a frame rate of 60 gives 16 ms per tick; a
		// frame rate of 0 would throw ArithmeticException.
		tickMillis = 1000 / updatesPerSecond;
		this.parent = segment;
		this.config = config;
		this.helper = results;

		if (track != null)
			setStateName(track);
		// With the default of 1 there is a single slot. A count of 0 or less leaves scores null,
		// which onReset and recomputeScores check for but addScore and getScore do not.
		int nScores = getLevelCount();

		if (nScores > 0)
			scores = new int[nScores];
		DisplaySource source = root.getClock();

		// Without a clock there is no display and no event handler, and triggerEvent then does
		// nothing because it checks display first.
		if (source != null) {
			display = createDisplay(source);
			display.init();
			this.eventHandler = new PathRequester(this);
		}
		// Construction starts at state index 0, while restart uses getInitialState instead.
		setStateIndex(0);
	}

	/**
	 * Orients the node's transform along the normalized axes, optionally jittering
	 * the first axis at random, and moves it to position plus offset.
	 */
	public static Transform createRenderEntity(LayoutNode drawCmd, Vector3 position, Vector3 xAxis, Vector3 yAxis,
			Vector3 pos1, float rndParam) {
		Vector3 a0 = Vector3.obtain();
		Vector3 b0 = Vector3.obtain();
		a0.set(xAxis);
		a0.normalize();
		b0.set(yAxis);
		b0.normalize();

		// A non-positive rndParam skips the jitter and leaves the normalized xAxis unchanged.
		if (rndParam > 0) {
			// add some random change to the first axis
			Vector3 tx = Vector3.obtain();
			Vector3 ny = Vector3.obtain();
			computeBasis(a0, b0, tx, ny);
			float coef = rndParam * 0.05f;
			tx.scaleBy((ColorUtil.random() - .5f) * coef);
			ny.scaleBy((ColorUtil.random() - .5f) * coef);
			a0.add(tx);
			a0.add(ny);
			a0.normalize();
			// The release counts mirror the obtain calls: two here for tx and ny, and three at the
			// end for a0, b0 and origin.
			Vector3.release(2);
		}
		Transform bounds = drawCmd.getMarkedBounds();
		bounds.setVecPair(a0, b0);
		Vector3 origin = Vector3.obtain();

		// A null position means the origin, and pos1 is an optional offset added on top.
		if (position == null) {
			origin.zero();
		} else {
			origin.set(position);
		}

		if (pos1 != null) {
			origin.add(pos1);
		}
		bounds.setTranslationVec(origin);
		Vector3.release(3);
		// The result is the transform taken from drawCmd, now carrying both axes and the
		// translation.
		return bounds;
	}

	public static void computeBasis(Vector3 a0, Vector3 b0, Vector3 xpt, Vector3 ypt) {
		Vector3.basis(a0, b0, xpt, ypt);
	}

	public final void updateChildAgainst(LayoutNode m1, LayoutNode m2) {
		// Finds m2's slot in m1 and hands it to replaceChild, which moves it to the host overlay
		// using m1's flag 16 as the autohide argument.
		int i = m1.indexOfChild(m2);
		replaceChild(m1, i);
	}

	public final void onLevelStarted() {
		// Clears bit 1 of group 3, the bit that startAttempt sets.
		clearFlag(3, 1);
		onLevelBegin();
	}

	protected void setStateName(String name) {
		this.stateName = name;
	}

	void setTracker(Billing tracker1) {
		this.tracker = tracker1;
	}

	protected final boolean tryEnterState(int stateIndex) {
		// If setStateIndex reports no change, nothing else happens and the method returns false.
		boolean changed = setStateIndex(stateIndex);

		if (changed) {
			setFlags(3, 8);
			this.currentState = stateIndex;
			// currentState is updated first, so observers and the score log see the new state.
			onStateEntered(stateIndex);
			return true;
		}
		return false;
	}

	public void restart() {
		// Counts a played world before refreshing, unless bit 16 of group 3 is set.
		checkWorldsPlayed();
		onRefresh();
		setStateIndex(getInitialState());
	}

	public final void finishStateChange() {
		setFlags(3, 2);
		onStateChanged(state);
	}

	/**
	 * Requests an event for the display's order unless one is already pending.
	 */
	public void triggerEvent() {
		if (display != null && display.order != -1) {
			if (!eventHandler.isPending()) {
				eventHandler.requestAny(3, display.order, 2, true, null);
			}
		}
	}

	@Override
	public void onReset() {
		super.onReset();
		// Clears bit 2 of the app's flag group 1, the same bit that onChange sets and onCleanup
		// clears.
		getHost().getApp().clearFlag(1, 2);

		if (scores != null)
			ArrayUtil.fill(scores, 0, 0, scores.length);
		levelIndex = 0;
		if (helper != null)
			helper.reset();
		currentState = -1;
		attemptCount = 0;
		// Clears bits 2 and 8 of group 3 together, since 10 is their sum; tryEnterState sets bit 8
		// and finishStateChange sets bit 2.
		clearFlag(3, 10);
	}

	@Override
	protected void onEventCode(int oldState, int newState) {
		super.onEventCode(oldState, newState);

		// State 0 is never logged; any other new state is logged only when there is a tracker and
		// bit 1 of group 4 is set.
		if (newState != 0 && tracker != null && isFlagSet(4, 1)) {
			tracker.log("Game", describeState(newState), stateName, getSlot());
		}
	}

	@Override
	public void onEnter() {
		getStage().applyEffect(this);
	}

	public void addObserver(Observer observer) {
		// Duplicates are ignored, so an observer is notified once per state entry however often it
		// is added.
		if (!observers.contains(observer))
			observers.add(observer);
	}

	/**
	 * Adds value to the score in slot id.
	 */
	public final void addScore(int id, int value) {
		scores[id] += value;
	}

	protected void logScore(int state, int value) {
		// Callers must check tracker first, as onStateEntered does.
		tracker.log("Game", "Score", stateName + " " + describeState(state), value);
	}

	public void onPlayerEvent(ResourceTree event) {
		clearFlag(3, 32);
	}

	protected void onScoresChanged(int scores[]) {
	}

	/**
	 * Clears every score slot but the first, lets subclasses fill them in, then
	 * stores their sum as the level index.
	 */
	protected void recomputeScores() {
		if (scores != null) {
			ArrayUtil.fill(scores, 0, 1, scores.length - 1);
			onScoresChanged(scores);
			// Slot 0 keeps its value, so points added with addScore(0, ...) survive recomputation.
			// For example, slots 7, 3 and 2 after onScoresChanged give a level index of 12.
			levelIndex = ArrayUtil.sum(scores, 0, scores.length);
		}
	}

	protected abstract StageEntity createDisplay(DisplaySource source);

	public final int getTickMillis() {
		return tickMillis;
	}

	public final long getElapsedTime() {
		return getElapsedMillis();
	}

	public final InputManager getInputManager() {
		return getHost().getApp().getStage();
	}

	public final Stage getStage() {
		return parent;
	}

	/** The level is seen through its camera. */
	public final PerspectiveCamera getView() {
		return getCamera();
	}

	/** The body the level's camera sits in, or null when no body holds it. */
	public final Body getBody() {
		PerspectiveCamera camera = getCamera();
		return camera != null ? Body.fromNode(camera) : null;
	}

	public final StageEntity getDisplay() {
		return display;
	}

	public final int getLevelCounter(int index) {
		return levelCounters[index];
	}

	public final int getAttempts() {
		return attemptCount;
	}

	public int getLevelCount() {
		return 1;
	}

	public final IntRange getConfig() {
		return config;
	}

	public int getLevelProgressIndex() {
		if (parent instanceof LevelCurve) {
			// Maps the summed level index onto the parent's level points; a parent that is not a
			// LevelCurve gives -1.
			return ((LevelCurve) parent).findLevelIndex(getLevelIndex());
		} else
			return -1;
	}

	public final int getCurrentState() {
		return currentState;
	}

	public final int getScore(int id) {
		return scores[id];
	}

	public final int getLevelIndex() {
		return levelIndex;
	}

	@Override
	protected int getStateCount() {
		return 6;
	}

	protected int getInitialState() {
		return 2;
	}

	protected String describeState(int state) {
		// States 1, 3 and 4, and any value outside this table, are logged as "Unknown".
		switch (state) {
			case 0:
				return "STATE_IDLE";
			case 2:
				return "STATE_ACTIVE";
			case 5:
				return "STATE_FAILED";
			case 6:
				return "STATE_COMPLETED";
			default:
				return "Unknown";
		}
	}

	public final LevelScores getHelper() {
		return helper;
	}

	public final boolean isStateActive() {
		return currentState != -1;
	}

	public boolean isNotCompleted() {
		return getCurrentState() != 6;
	}

	protected boolean isAtCurrentLevel() {
		if (parent == null)
			return false;
		int total = parent.getScore();
		// A parent with no points counts as current. Otherwise the progress index must be the last
		// point: with 3 points it must be 2.
		return total == 0 || getLevelProgressIndex() == total - 1;
	}

	public boolean isLocked() {
		if (parent == null)
			return false;
		// A locked level skips score logging in onStateEntered.
		return parent.hasFlag(8);
	}

	protected void onAttemptStarted() {
	}

	@Override
	public void onChange(int bits) {
		Dialog owner = getHost().getApp();
		// Sets the app flag only for positive bits and only if it is not already set, then passes
		// the change on.
		if (bits > 0)
			if (!owner.isFlagSet(1, 2))
				owner.setFlags(1, 2);
		super.onChange(bits);
	}

	@Override
	protected void onCleanup() {
		super.onCleanup();

		// The destroy event is logged only when there is a tracker and bit 2 of group 4 is set.
		if (tracker != null && isFlagSet(4, 2)) {
			tracker.log("Game", describeState(state) + "-DESTROYED", stateName, getSlot());
		}
		getHost().getApp().clearFlag(1, 2);
	}

	protected void onStateEntered(int index) {
		recomputeScores();

		if (tracker != null) {
			if (isFlagSet(4, 4) && !isLocked())
				logScore(index, getLevelIndex());
		}

		// The count is read once before the loop, so observers added during a notification are not
		// notified in this round.
		int count = observers.size();

		for (int i = 0; i < count; i++) {
			Observer obs = (Observer) observers.get(i);
			obs.notifyState(this, index);
		}
	}

	protected void onLevelBegin() {
	}

	private int levelIndex;
	private int attemptCount;
	private Stage parent;
	protected String stateName = "Initial";
	private int currentState = -1;

	protected void checkWorldsPlayed() {
		// Bit 16 of group 3 suppresses both this played-world count and record saving in
		// onLevelComplete.
		if (!isFlagSet(3, 16)) {
			getHelper().getStore().increment("NUM_GAME_WORLDS_PLAYED");
		}
	}

	protected void onStateChanged(int newstate) {
	}

	public void onLevelComplete(ResourceTree event, DisplaySource source, IntList layer) {
		if (!isFlagSet(3, 16)) {
			// Saves only when the source has a positive count and is not empty; bit 32 is set
			// either way, and onPlayerEvent clears it.
			if (source.getCount() > 0 && !source.isEmpty())
				saveRecord(display, layer);
		}
		setFlags(3, 32);
	}

	protected void saveRecord(StageEntity parameters, IntList layer) {
		parameters.applyTo(layer, getStage());
		// After saving, the pending path request is cancelled; eventHandler exists only when a
		// clock was present at construction.
		eventHandler.cancel();
	}

	private StageEntity display;
	private PathRequester eventHandler;
	private final Itemset observers = new Itemset(2, 2);

	public final void startAttempt() {
		setFlags(3, 1);
		attemptCount++;
		onAttemptStarted();
	}

	protected Billing tracker;
	/**
	 * This array has a single slot, so getLevelCounter accepts only index 0.
	 */
	private int levelCounters[] = new int[1];

	public void connectChild(LayoutNode m1, LayoutNode m2) {
		m1.appendChild(m2);
		// m2 gets this level as its context; insertChild later sets the context back to null.
		m2.propagateContext(this);
	}

	public final void replaceChild(LayoutNode m1, int index) {
		insertChild(m1, index, m1.isFlagSet(16));
	}

	/**
	 * Takes the child at index i out of m1, clears its context and hands it to the
	 * host's overlay.
	 */
	public void insertChild(LayoutNode m1, int i, boolean autohide) {
		LayoutNode m2 = m1.extractChildAt(i, autohide);
		m2.propagateContext(null);
		getHost().addToOverlay(m2);
	}

	private final int tickMillis;
	private int scores[];
	private final int updatesPerSecond;
	private IntRange config;
	private final LevelScores helper;
}
