package app.render.frame;

import app.engine.core.AppBase;
import app.engine.core.AppCore;
import app.engine.core.Scene;
import app.morph.BaseRenderer;
import app.scroll.AppRenderer;
import app.scroll.RenderContext;
import app.touch.gesture.render.RenderState;
import com.app.engine.util.draw.DrawMode;
import engine.scroll.DisplaySurface;
import engine.scroll.SurfaceListener;
import engine.scroll.render.DrawContext;
import property.bag.PropertyBag;

/**
 * A renderer over a root node that loads its images and makes its draw context (query 101). The
 * constructor fills the state, setupProperties before initState, and then attaches the renderer
 * to the node. flush draws one frame: it starts the renderer if it is stopped, presents the
 * surface (which draws through renderFrame) and then flushes.
 */
public abstract class RendererBase extends AppRenderer {
	protected final SceneGraphNode parent;
	private final RenderState screenRect = new RenderState();
	private Object display;
	private boolean active;

	protected RendererBase(AppBase app, SceneGraphNode parent) {
		super(app);
		this.parent = parent;
		setupProperties(state);
		initState(state);
		parent.onAttachRenderer(this);
	}

	/** Fills the renderer's capabilities. */
	protected void setupProperties(PropertyBag properties) {
		properties.setInt("maxImageDimension", 1024);
	}

	/** Fills the renderer's settings; runs after setupProperties, so it may override them. */
	protected void initState(PropertyBag state) {
		state.setInt("stereo3DType", 0);
	}

	public SceneGraphNode getRootNode() {
		return parent;
	}

	public final SceneGraphNode getSceneGraph() {
		return getRootNode();
	}

	/** The root node as a 3D node factory, or null when it is none. */
	public final BaseRenderer getBaseRenderer() {
		return parent instanceof BaseRenderer ? (BaseRenderer) parent : null;
	}

	public final BaseRenderer getCapabilities() {
		return getBaseRenderer();
	}

	public final PropertyBag getProperties() {
		return state;
	}

	public final PropertyBag getSettings() {
		return state;
	}

	public final PropertyBag getOptions() {
		return state;
	}

	public final PropertyBag getCaps() {
		return state;
	}

	public final int getSlotCount() {
		return state.getInt("maxLights");
	}

	public final int getInputCount() {
		return state.getInt("numTextureUnits");
	}

	/** The draw context, made by the root node on first use. */
	public final Object getDisplay() {
		if (display == null) display = parent.query(101, 0, null);
		return display;
	}

	public final Object getRenderer() {
		return getDisplay();
	}

	public final Object getGraphics() {
		return getDisplay();
	}

	public final boolean isActive() {
		return active;
	}

	public final void setActive(boolean active) {
		this.active = active;
	}

	protected void onStart() {
		setActive(true);
	}

	@Override
	public void onStop() {
		setActive(false);
	}

	/** Runs before every frame is presented: makes the draw context again after a reset. */
	protected void beforeRender() {
		getDisplay();
	}

	/** Runs after every frame is presented; subclasses flush what they queued. */
	protected void onFlush() {
	}

	/** Draws one frame onto the surface. */
	public final void flush() {
		if (!active) onStart();
		beforeRender();
		getFrame().present();
		onFlush();
	}

	/**
	 * Clips to the core's screen and draws the core's top scene through the draw context. The GL
	 * system's context is no DrawContext: as OptionBase.renderFrame has it, the context takes the
	 * frame's target, the top scene draws into it through its views, and flush ends the frame.
	 */
	@Override
	public void renderFrame(DisplaySurface surface, Object target, SurfaceListener listener) {
		AppCore core = app.getCore();
		Object context = getDisplay();
		if (core == null || !(context instanceof RenderContext)) return;
		if (!(context instanceof DrawContext)) {
			RenderContext rc = (RenderContext) context;
			rc.setInput(null, target);
			Scene scene = core.getTopScene();
			if (scene != null) scene.draw(rc, DrawMode.DEFAULT, 0xFF);
			rc.flush();
			return;
		}
		DrawContext gc = (DrawContext) context;
		core.copyScreenRect(screenRect);
		gc.begin(surface, target);
		gc.setViewport(screenRect.x, screenRect.y, screenRect.width, screenRect.height);
		core.render(gc);
		gc.end();
	}

	@Override
	public void reset() {
		releaseAll();
	}

	/** Drops the draw context, so the next frame makes a new one. */
	protected void releaseAll() {
		display = null;
	}

	/** Runs once, when the renderer is disposed. */
	protected void onDestroy() {
		disposeFrame();
	}

	public void dispose() {
		if (active) onStop();
		onDestroy();
		releaseAll();
	}
}
