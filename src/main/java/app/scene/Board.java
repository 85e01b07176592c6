package app.scene;

import app.base.engine.ui.control.ControllerRoot;
import app.base.engine.ui.control.ItemCallbacks;
import app.control.SceneController;
import app.entity2.EntityBase;
import app.event.GameEventListener;
import app.morph.PerspectiveCamera;
import app.scene2.control.TileShape;
import app.scroll.Viewport;
import app.util.Itemset;

/**
 * A layout node that roots a part of a scene (node type 11 of SceneBase), and the state machine
 * of a played board: the state index (0 idle, up to getStateCount), the time run while it is not
 * paused, the scenes listening to its state and the camera it is seen through.
 */
public class Board extends RootNode {
	protected int state;
	private boolean paused;
	private long elapsed;
	private PerspectiveCamera camera;
	private final Itemset listeners = new Itemset(2, 2);
	private final Viewport viewport = new Viewport();
	private ItemCallbacks editor;

	public Board(SceneBase host) {
		super(host, 11, 0);
	}

	/** A board holds its layers in child slots that its levels fill. */
	public Board(EntityBase host, int type, int features) {
		super(host, type, features);
		initChildren(0, 8, 8);
	}

	/** A copy starts in the same state with the same camera, paused state and listeners aside. */
	public Board(Board other) {
		super(other);
		state = other.state;
		camera = other.camera;
	}

	@Override
	public Object copy() {
		return new Board(this);
	}

	public final int getState() {
		return state;
	}

	/** The state whose frames the board runs; the current one here. */
	public int getActiveState() {
		return state;
	}

	/** The last state index. */
	protected int getStateCount() {
		return 1;
	}

	/**
	 * Moves to the state: false when it is the current one or past getStateCount. The hooks run
	 * with the new state set, then the listeners are told.
	 */
	public final boolean setStateIndex(int index) {
		if (index == state || index < 0 || index > getStateCount())
			return false;
		int old = state;
		state = index;
		onEventCode(old, index);
		onChange(index);
		for (int i = 0, n = listeners.size(); i < n; i++)
			((GameEventListener) listeners.get(i)).onStateChanged(this, index);
		return true;
	}

	/** Starts a new run: the clock goes back to 0 and the board is reset. */
	protected void onRefresh() {
		elapsed = 0L;
		paused = false;
		onReset();
	}

	public void onReset() {
	}

	protected void onEventCode(int oldState, int newState) {
	}

	/** Told of each state change; a positive value means the board holds progress. */
	public void onChange(int bits) {
	}

	public void onEnter() {
	}

	protected void onCleanup() {
	}

	@Override
	protected void onDispose() {
		onCleanup();
		super.onDispose();
	}

	/** Enters the board as it stands, without resuming it. */
	public void begin() {
		onEnter();
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	/** Stops the board: no more frames run and no listener is told of anything after. */
	public void shutdown() {
		paused = true;
		listeners.clear();
	}

	/** The board has run its course: it stops, and flag (3, 2) keeps it as it is. */
	public void endLevel() {
		setFlags(3, 2);
		pause();
	}

	@Override
	protected void onEvent(int delta) {
		super.onEvent(delta);
		if (!paused && state != 0)
			idle(delta);
	}

	/** True while no frames run (idle or paused): changes then take effect at once. */
	public final boolean isImmediate() {
		return paused || state == 0;
	}

	/** False once the board has ended: endLevel keeps it as it is. */
	public final boolean isMovable() {
		return !hasFlags(3, 2);
	}

	/** One frame of a running board. */
	protected void idle(int frameTime) {
		elapsed += frameTime;
	}

	public final long getElapsedMillis() {
		return elapsed;
	}

	public final long getElapsed() {
		return elapsed;
	}

	public void addEventListener(GameEventListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeEventListener(GameEventListener listener) {
		listeners.remove(listener);
	}

	/** The scenes still following the board. */
	public final int getPendingCount() {
		return listeners.size();
	}

	/** The scene the board is a part of: its host. */
	public final SceneBase getScene() {
		return getHost();
	}

	/** The shape of the board's tiles that its controllers take; a board without tiles has none. */
	public TileShape getTileShape() {
		return null;
	}

	public final PerspectiveCamera getCamera() {
		return camera;
	}

	public void setCamera(PerspectiveCamera camera) {
		this.camera = camera;
	}

	public void attachCamera(PerspectiveCamera camera) {
		setCamera(camera);
		requestRedraw();
	}

	/** The measure distanceAt reports; subclasses narrow it. */
	protected int clampLimit(int distance) {
		return super.distanceAt(distance);
	}

	@Override
	public int distanceAt(int distance) {
		return clampLimit(distance);
	}

	/** The view rectangle the board is shown in, which picking goes through. */
	public final Viewport getViewport() {
		return viewport;
	}

	/** A board's controller is the root of its tree, where its selection is kept. */
	@Override
	public SceneController getControllerOrCreate(int bias) {
		if (peekController() == null)
			setController(new ControllerRoot(getScene(), bias));
		return peekController();
	}

	public final ControllerRoot getActiveController() {
		return (ControllerRoot) getControllerOrCreate(0);
	}

	/**
	 * Adds the nodes of the selected controllers of the tree from controller down to items (when
	 * not null); a selected controller's own tree is not searched further.
	 * @return the number of selected controllers
	 */
	public int fillItems(SceneController controller, Itemset items) {
		if (controller == null)
			return 0;
		if (controller.isSelected()) {
			if (items != null)
				items.add(controller.getOwnerNode());
			return 1;
		}
		int found = 0;
		for (int i = 0, n = controller.getChildCount2(); i < n; ++i) {
			LayoutNode child = controller.getChildAtSlot(i);
			if (child instanceof SceneController)
				found += fillItems((SceneController) child, items);
		}
		return found;
	}

	/** Ends an editing pass: the selection is dropped. */
	public void finish() {
		if (peekController() instanceof ControllerRoot)
			((ControllerRoot) peekController()).clear();
	}

	/** The editor working on the board, which gets its item callbacks. */
	public void attachOwner(ItemCallbacks editor) {
		this.editor = editor;
	}

	public void detachOwner(ItemCallbacks editor) {
		if (this.editor == editor)
			this.editor = null;
	}

	/** The labels of count children from first, as far as there are children. */
	public String[] getSection(int first, int count) {
		int n = Math.max(0, Math.min(count, getChildCount2() - first));
		String[] names = new String[n];
		for (int i = 0; i < n; ++i) {
			LayoutNode child = getChildAt(first + i);
			names[i] = child == null ? null : child.getLabel();
		}
		return names;
	}
}
