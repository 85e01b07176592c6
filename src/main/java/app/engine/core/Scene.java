package app.engine.core;

import app.base.engine.core.ScreenConfig;
import app.control.SceneController;
import app.game.hud.ResourceTree;
import app.render.frame.Frame;
import app.scene.LayoutNode;
import app.scroll.RenderContext;
import app.util.IntList;
import com.app.engine.state.SceneId;
import com.app.engine.util.draw.DrawMode;
import engine.scroll.DisplaySurface;

/**
 * A screen on the core's scene stack. It keeps its ids, the request that returns from it, flag
 * words and its run state; subclasses draw and update its content. A scene is shown on the app
 * renderer's surface, and is attached to the event bus (batch) while it is active. Its id is its
 * kind; its scene id and target are the type and sub id of the scene that its parameters name.
 */
public abstract class Scene implements Screen {
	protected final AppBase app;
	private final int id;
	private final SceneId sceneId;
	private final ScreenConfig params;
	private boolean persistent;
	private final int[] flags = new int[4];
	private SceneRequest returnRequest;
	private ResourceTree batch;
	private boolean needsReset;
	/** Run state and viewport, for subclasses. */
	protected boolean entered, paused, suspended;
	protected int x, y, width, height;

	protected Scene(AppBase app, int id, ScreenConfig params) {
		this.app = app;
		this.id = id;
		this.sceneId = new SceneId(params.getId(), params.getFlags());
		this.params = params;
	}

	public abstract void draw(RenderContext gc, DrawMode mode, int alpha);

	public abstract void update(int time);

	/** The last frame drawn, or null. */
	public abstract Frame getFrame();

	public abstract SceneController getController();

	public abstract LayoutNode getRootElement();

	/** Loads the scene's content again in place. */
	public abstract void reload();

	public final int getId() {
		return id;
	}

	public final int getVariant() {
		return sceneId.getSubId();
	}

	public final SceneId getSceneId() {
		return sceneId;
	}

	public final int getTargetId() {
		return params.getId();
	}

	public final int getTargetSubId() {
		return params.getFlags();
	}

	public final boolean isPersistent() {
		return persistent;
	}

	protected final void setPersistent(boolean persistent) {
		this.persistent = persistent;
	}

	/** The type and sub id of the scene shown, as one pair. */
	public final IntList getSource() {
		return IntList.of(sceneId.getTypeId(), sceneId.getSubId());
	}

	/** Runs the core's frame hooks for this scene: its input on update, its content on draw. */
	protected final void updateCore(boolean draw) {
		if (draw) {
			app.getCore().drawContent(app.getDispatcher(), this);
		} else {
			app.getCore().updateFrame(app.getDispatcher(), this);
		}
	}

	public final DisplaySurface getSurface() {
		return (DisplaySurface) app.getRenderer().getFrame();
	}

	public final SceneRequest getReturnRequest() {
		return returnRequest;
	}

	public final void setReturnRequest(SceneRequest request) {
		returnRequest = request;
	}

	public final boolean needsReset() {
		return needsReset;
	}

	public final void setNeedsReset(boolean reset) {
		needsReset = reset;
	}

	public final void setFlag(int word, int bits) {
		flags[word] |= bits;
	}

	public final void clearFlag(int word, int bits) {
		flags[word] &= ~bits;
	}

	public final boolean hasFlag(int word, int bits) {
		return (flags[word] & bits) == bits;
	}

	/** Joins the event bus; a scene is added to a bus only once. */
	public void attach(ResourceTree batch) {
		if (this.batch != batch) {
			this.batch = batch;
			batch.add(this);
		}
	}

	public void detach(ResourceTree batch) {
		if (this.batch == batch) {
			this.batch = null;
			batch.remove(this);
		}
	}

	/**
	 * A loader scene takes the batch whose pending frames it loads: frames load as they are read,
	 * so it leaves the batch again at once, and the scene collects them as it leaves.
	 */
	public void prepare(ResourceTree batch) {
		attach(batch);
		detach(batch);
	}

	public void setViewport(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public void onEnter() {
		entered = true;
	}

	public void leave() {
		entered = false;
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
		suspended = false;
	}

	public void suspend() {
		suspended = true;
	}

	/** Leaves the scene, leaves its bus and drops its return request. */
	public void destroy() {
		if (entered) leave();
		if (batch != null) batch.remove(this);
		batch = null;
		returnRequest = null;
	}
}
