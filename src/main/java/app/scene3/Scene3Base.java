package app.scene3;

import app.engine.core.Intent;
import app.morph.Camera;
import app.morph.PostProcessNode;
import app.morph.Renderer3D;
import app.render.geom.Bounds;
import app.scene.LayoutNode;
import app.scene2.LabelSpec;
import app.scene2.ListMenu;
import app.scene2.SceneArgs;
import app.scene2.SelectableElement;
import app.scroll.RenderView;
import game.level.WorldSession;

/**
 * Base of the game's own menu scenes: its root is built once by createRoot, its clock counts the
 * time it has been ticked, and the hooks below run when it is laid out, ticked, attached to and
 * detached from the loading bus, and entered with an intent.
 */
public abstract class Scene3Base extends BaseScene {
	private LayoutNode root;
	private int time;

	public Scene3Base(GameEngine host, int width, int height, SceneArgs args) {
		super(host, width, height, args);
	}

	/** The root, built by createRoot on the first call. */
	@Override
	public LayoutNode newSceneView() {
		if (root == null) {
			root = createRoot();
		}
		return root;
	}

	/** The root when it is a list menu, as createRoot builds it by default. */
	@Override
	public ListMenu createContent() {
		return (ListMenu) newSceneView();
	}

	protected LayoutNode createRoot() {
		return findTarget();
	}

	@Override
	public void setFullRegion(Bounds region) {
		super.setFullRegion(region);
		onBoundsUpdated(region);
	}

	@Override
	protected void tick(int delta) {
		super.tick(delta);
		time += delta;
		onUpdate(delta);
	}

	protected final int currentTime() {
		return time;
	}

	protected void onBoundsUpdated(Bounds bounds) {
	}

	protected void onUpdate(int delta) {
	}

	protected void onEnter(Intent action) {
	}

	protected final WorldSession getWorldSession() {
		return (WorldSession) getGame().getLevel();
	}

	/** A level of a stage is open up to the stage's last enabled index. */
	protected final boolean isUnlocked(int stage, int level) {
		return level <= getWorldSession().getSegment(stage).lastEnabledIndex();
	}

	/**
	 * The camera of the 3D scene. The scene's root view takes camera 0 of the 3D context as its
	 * root on its first 3D render; it is taken here already, for nodes placed through the view
	 * (DrawHelper) before a 3D frame has run.
	 */
	protected final Camera getCamera() {
		final Object context = getApp().getGfx3D().getGraphics();
		final RenderView view = getSceneHost().getRenderRoot();
		if (view instanceof PostProcessNode && ((PostProcessNode) view).getRootNode() == null && context instanceof Renderer3D) {
			((PostProcessNode) view).setRootNode(((Renderer3D) context).getTarget(0));
		}
		return getApp().getGfx3D().getPoolWrapper();
	}

	/** A button of element 508 showing icon frame id. */
	protected final SelectableElement createIconButton(int id) {
		return (SelectableElement) getSceneHost().createLayout(508, id);
	}

	/** Adds a button of type labelled with string id to the menu. */
	protected final void addMenuEntry(ListMenu menu, int type, int id) {
		menu.addWidget(createButton(type, getSceneHost().createTextureView(id), null));
	}

	/** The title is shown in the scene's list menu. */
	protected final void setTitle(LabelSpec title) {
		drawTo(findTarget(), title);
	}
}
