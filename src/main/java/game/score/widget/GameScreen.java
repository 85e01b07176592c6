package game.score.widget;

import app.util.IntList;
import app.util.Itemset;
import app.control.SceneController;
import app.dispatch.Dispatcher;
import app.draw.path.GestureController;
import app.game.hud.ResourceTree;
import app.game.screen.GameState;
import app.scene.LayoutNode;
import app.scene2.BaseShape;
import app.scene2.ElementGroup;
import app.scene2.HighlightShape;
import app.scene2.ListMenu;
import app.scene2.SceneArgs;
import app.scene3.BaseScene2;
import app.scene3.SessionEngine;
import app.engine.core.Screen;
import game.level.GameSession;
import game.level.MissionBase;

/*
	Base for in-game UI screens that follow the active world
*/
public abstract class GameScreen extends BaseScene2 implements Screen {

	public boolean isOverlay() {
		return false;
	}

	private ListMenu currentScene;

	public GameScreen(SessionEngine context, int w, int h, SceneArgs a) {
		super(context, w, h, a);

		setFlags(3, 16388);

		// uiHost is assigned only after these calls, so getMission must not be reached from
		// newSceneView or applyDefaultOverlay.
		newSceneView();
		applyDefaultOverlay();
		SceneController bi = getController();
		bi.setFlags(15359);
		bi.refresh();

		setLabel("GameUI");

		GameState state = getGame().getState();
		uiHost = state.getLevel();

		prepare();
	}

	/** The screen's type and sub id, as one pair. */
	public IntList getSource() {
		return IntList.of(getKind(), getVariant());
	}

	/** A screen that is closed takes no more frames. */
	public boolean isClosing() {
		return isIdle();
	}

	public boolean handleKey(int keyCode) {
		return false;
	}

	public void onFocusChanged(boolean objFocused) {

	}

	private final ElementGroup[] rendered = new ElementGroup[1];

	/**
	 * Resolved on every call, so this follows whichever scene is active now.
	 */
	protected final MissionBase getMission() {
		return uiHost.getActiveScene();
	}

	public abstract void onRefresh();

	public final void refreshPanel() {
		onRefresh();
	}

	protected abstract LayoutNode createRoot();

	/**
	 * The screen's root, built by createRoot on the first call and shown as a child of the
	 * screen. The constructor does not call it, so createRoot may read the mission.
	 */
	protected final LayoutNode getRootLayout2() {
		if (root == null) {
			root = createRoot();
			appendChild(root);
		}
		return root;
	}

	// Detaches this screen from the active world
	@Override
	protected void onDetach() {
		super.onDetach();
		LayoutNode m = getMission();
		if (m != null) {
			// Undoes the attachment made in onAttach, if a world still exists.
			m.removeAttachment(this);
		}
	}

	/**
	 * The owner is set only when the highlight shape is a GestureController.
	 */
	public void bindScene(ListMenu scene, ListMenu parent) {

		currentScene = scene;
		MissionBase ui = getMission();

		HighlightShape panHandler = parent.getHighlightShape();

		if (panHandler instanceof GestureController) {
			((GestureController) panHandler).setOwner(ui);
		}

		// Assign the shape too.
		BaseShape obj = parent.getBaseShape();
		if (obj != null) {
			obj.applyShape(ui);
		}
	}

	@Override
	protected void tick(int time) {
		super.tick(time);
		
		// Flushes while holding the lock object's monitor, so code synchronized on the same object
		// cannot run at the same time.
		synchronized (lock) {
			Dispatcher.flush(lock);
		}

	}

	public boolean isFullScreen() {
		return false;
	}

	@Override
	public int resolveChildState(LayoutNode p, int m) {
		// Mode 0 always yields 0; every other mode is handled by the superclass.
		if (m == 0)
			return 0;
		else
			return super.resolveChildState(p, m);
	}

	@Override
	public void onAttach(ResourceTree bus) {
		// Attaching to the active scene comes before the superclass attach and does not add a
		// duplicate.
		uiHost.getActiveScene().addAttachmentIfMissing(this);
		super.onAttach(bus);
	}

	private final GameSession uiHost;

	private Itemset lock = new Itemset(4, 8);

	private LayoutNode root;
}
