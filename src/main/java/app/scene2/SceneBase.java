package app.scene2;

import app.key.KeyEvent;
import app.scene.LayoutNode;
import app.util.IntList;

/**
 * Base of the scenes: a node of its host with a phase, 0 closed, 2 active, 3 opening and 4
 * paused. A change of phase calls onStateChanged; becoming active after opening or pausing
 * also calls onResumeState. Scenes spawn their child scenes through the host. The other hooks
 * are empty here and are overridden by the scenes.
 */
public abstract class SceneBase extends LayoutNode {
	protected int phase;
	private AbstractScene parentScene;

	/** A scene holds its view and the nodes it opens as children. */
	public SceneBase(SceneHost host, int kind, int features) {
		super(host, kind, features);
		initChildren(0, 8, 8);
	}

	public boolean hasFlag(int word, int bits) {
		return hasFlags(word, bits);
	}

	public final void setPhase(int phase) {
		int old = this.phase;
		this.phase = phase;
		if (old != phase) {
			onStateChanged(old, phase);
			if ((old == 3 || old == 4) && phase == 2) {
				onResumeState();
			}
		}
	}

	/** An opening scene becomes active once its progress is back at 0. */
	public void setProgress(int progress) {
		if (progress == 0 && phase == 3) {
			setPhase(2);
		}
	}

	/** The scene's place among its parent's children, -1 when it is not attached. */
	public final int getZOrder() {
		LayoutNode parent = getParent();
		return parent != null ? parent.indexOfChild(this) : -1;
	}

	public final void setParentScene(AbstractScene parentScene) {
		this.parentScene = parentScene;
	}

	/**
	 * With release set, scene is detached from its parent and told so. Otherwise it is attached
	 * beside this scene, in this scene's parent.
	 */
	protected final void attachChild(boolean release, AbstractScene scene) {
		if (scene == null) {
			return;
		}
		LayoutNode parent = scene.getParent();
		if (release) {
			if (parent != null) {
				parent.removeChild(scene);
				scene.onDetach();
			}
		} else if (parent == null && getParent() != null) {
			getParent().addChild(scene);
		}
	}

	/** Labels built while the scene is constructed become its children. */
	protected final void registerChild(SceneLabel label) {
		addChild(label);
	}

	/** The host builds the scene; with defaultSpawn unset it is built later, in a transition. */
	public AbstractScene createChild(int id, int layoutMode, SceneArgs arguments, boolean defaultSpawn) {
		SceneHost host = (SceneHost) getHost();
		return host.obtainElement(id, layoutMode, arguments, !defaultSpawn);
	}

	public final AbstractScene spawnChild(int id, int subId, SceneArgs arguments) {
		return createChild(id, subId, arguments, true);
	}

	/** Called by the element once it has built the scene: the scene takes its defaults. */
	protected void onCreated() {
		initDefaults();
	}

	protected void onStateChanged(int oldState, int newState) {
	}

	protected void onResumeState() {
	}

	protected void onDetach() {
	}

	protected void initDefaults() {
	}

	protected void onLayer(IntList list) {
	}

	public void onPaint(IntList list) {
	}

	public void onKeyDown(KeyEvent event) {
	}

	public void onKeyUp(KeyEvent event) {
	}

	/** The scene's view: its content, built on the first call. */
	public abstract LayoutNode newSceneView();

	/**
	 * The normal start shows the scene's view: built on the first start, it becomes the scene's
	 * child, so the scenes find their content filled once their start has run. The scene's next
	 * bounds pass gives the view the scene's bounds, before the scene's own layout reads them.
	 */
	public void onStart() {
		LayoutNode view = newSceneView();
		if (view != null && view != this && view.getParent() != this) {
			addChild(view);
		}
		if (view != null && view != this && view.getBoundingBox() != null) view.markStateFlags(2, 1);
	}

	protected void onLoaded() {
	}

	protected void tick(int delta) {
	}

	/** One frame of delta ms for the scene, as its screen or stack runs it. */
	public final void runFrame(int delta) {
		tick(delta);
	}
}
