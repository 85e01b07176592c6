package app.scene3;

import app.engine.core.LevelController;
import app.pool.Recyclable;
import app.render.geom.Bounds;
import app.render.transform.Transform;
import app.scene.LayoutNode;
import app.scene2.ListMenu;
import app.scene2.SceneArgs;
import app.scroll.RenderContext;
import app.scroll.RenderView;
import app.view.ViewNode;
import game.level.MissionBase;
import game.level.WorldSession;

/**
 * Base of the scene a level is played in: its data is the session's active mission, its level
 * controller the layout its screens open in, and its main panel the list menu over the play field.
 * The hooks run when it is laid out, ticked, focused and closed.
 */
public abstract class PlayScene extends BaseScene {
	/** Style ids of layers 2 and 3: 0 clears them, so the play field shows through. */
	public static final int layerFlagsA = 0;
	public static final int layerFlagsB = 0;

	/** The score panel (589) shown over the play field, as the engine's GameScene has it. */
	private final game.score.widget.GameScreen scorePanel;

	public PlayScene(GameEngine host, int width, int height, SceneArgs args) {
		super(host, width, height, args);
		scorePanel = (game.score.widget.GameScreen) addChildScene(589, 0, new SceneArgs());
	}

	@Override
	protected void onOpened() {
		super.onOpened();
		findTarget().addChild(scorePanel);
		scorePanel.refreshPanel();
		// The HUD only shows: buttons and back stay with the scene and its target panel.
		scorePanel.getController().setEnabled(false);
	}

	/** Raises the bits of flag word word. */
	protected final void setLayerCount(int word, int bits) {
		setFlag(word, bits, true);
	}

	/** Lowers the bits of flag word word. */
	protected final void setBufferSize(int word, int bits) {
		setFlag(word, bits, false);
	}

	@Override
	public ListMenu createContent() {
		return createListMenu();
	}

	protected ListMenu createListMenu() {
		return findTarget();
	}

	protected final WorldSession getSession() {
		return (WorldSession) getGame().getLevel();
	}

	protected final MissionBase getSceneData() {
		return getSession().getActiveScene();
	}

	protected final LevelController getLevelController() {
		return getChildController();
	}

	protected final ViewNode getMainPanel() {
		return (ViewNode) getListMenu();
	}

	/** A node shows at full opacity while the scene has focus, dimmed otherwise. */
	protected final void applyOpacity(ViewNode node, Object unused, boolean focused) {
		if (node instanceof LayoutNode) {
			((LayoutNode) node).setOpacity(focused ? 255 : 128);
		}
	}

	/**
	 * As the play scene joins the loading bus, the game's level loads and is played: with none
	 * active, one starts.
	 */
	@Override
	public void onAttach(app.game.hud.ResourceTree bus) {
		final app.scene.SceneBase level = ((app.game.screen.GameScreen) getGame()).getScene();
		level.attach(bus);
		if (getSceneData() == null) {
			getSession().startScene(0);
			level.applyState(bus, getSession().createActiveMap());
			getSceneData().restart();
		}
		super.onAttach(bus);
	}

	@Override
	public void setFullRegion(Bounds region) {
		super.setFullRegion(region);
		onBoundsUpdated(region);
	}

	/** The mission is drawn through its level's own view, under the scene. */
	@Override
	public void render(RenderContext context, Transform transform, int level) {
		if (getSceneData() != null) {
			final RenderView view = getSceneData().getHost().getView();
			view.render(context, getSceneData(), level, view.getChildFlag(true));
		}
		super.render(context, transform, level);
	}

	/** Each frame runs the mission and every node of its tree, then the scene's own update. */
	@Override
	protected void tick(int delta) {
		super.tick(delta);
		// The level stands still while a menu (pause, its queries) is open over it.
		if (getChildController().getCurrentScene() != null) return;
		if (getSceneData() != null) {
			runNodes(getSceneData(), delta);
			scorePanel.runFrame(delta);
			runNodes(scorePanel, delta);
		}
		onUpdate(delta);
	}

	private static void runNodes(LayoutNode node, int delta) {
		node.handleEvent(delta);
		for (int i = 0; i < node.getChildCount2(); i++) {
			runNodes(node.getChildAtSlot(i), delta);
		}
	}

	/**
	 * Input reaches the scene after its controllers have seen it, unless a menu over it takes it; a
	 * pointer press also goes to the node of the view under it, such as a power button of the score
	 * panel, as in every scene.
	 */
	@Override
	public void begin(Recyclable input) {
		super.begin(input);
		if (getChildController().getCurrentScene() == null) {
			handleRecycled(input);
		}
	}

	/**
	 * State 2 is the active state: entering it gives focus and turns on the sensor channels the
	 * scene asked for (addPendingClear), leaving it takes both.
	 */
	@Override
	protected void onStateChanged(int oldState, int newState) {
		super.onStateChanged(oldState, newState);
		if (oldState == 2 || newState == 2) {
			if (getFlagSet() != null && getApp().getStage().getListener() != null) {
				getApp().getStage().getListener().setChannelsActive(getFlagSet(), newState == 2);
			}
			onStateChanged(newState == 2);
		}
	}

	@Override
	protected void doClose() {
		super.doClose();
		finishClose();
	}

	/** Back pauses the level: the pause menu (536) opens over the play scene and takes the input. */
	@Override
	protected boolean onBack() {
		getChildController().pushSceneById(536);
		return true;
	}

	/** The score panel over the play field is laid out over the same area. */
	protected void onBoundsUpdated(Bounds bounds) {
		scorePanel.updateBounds(bounds);
	}

	protected void onUpdate(int delta) {
	}

	protected void onStateChanged(boolean focused) {
	}

	public void finishClose() {
	}

	/** An input object reached the scene. */
	public void handleRecycled(Recyclable obj) {
	}

	/** A node of the view changed; listId names the list it is in. */
	public void onNodeChanged(ViewNode child, int flags, int listId) {
	}
}
