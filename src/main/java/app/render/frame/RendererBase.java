package app.render.frame;

import app.engine.core.AppBase;
import app.engine.core.AppCore;
import app.morph.BaseRenderer;
import app.scroll.AppRenderer;
import app.scroll.RenderContext;
import app.scroll.RenderTarget;
import app.touch.gesture.render.RenderState;
import engine.scroll.DisplaySurface;
import engine.scroll.render.DrawContext;
import property.bag.PropertyBag;

/**
 * A renderer over a root node that loads its images and makes its draw context (query 101). The
 * constructor (OptionBase's) fills the state, setupProperties before initState, and then attaches
 * the renderer to the node. flush draws one frame: it starts the renderer if it is stopped,
 * presents the surface (which draws through OptionBase.renderFrame) and then flushes.
 */
public abstract class RendererBase extends AppRenderer {
	private final RenderState screenRect = new RenderState();

	protected RendererBase(AppBase app, SceneGraphNode parent) {
		super(app, parent);
	}

	/** Fills the renderer's capabilities. */
	protected void setupProperties(PropertyBag properties) {
		properties.setInt("maxImageDimension", 1024);
	}

	/**
	 * Fills the renderer's settings after its capabilities, so it may override them. It runs in
	 * the constructor, before the subclasses' fields are set.
	 */
	@Override
	protected void initState(PropertyBag state) {
		setupProperties(state);
		state.setInt("stereo3DType", 0);
	}

	public SceneGraphNode getRootNode() {
		return (SceneGraphNode) parent;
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

	/** The draw context is the one the node the renderer is attached to makes for query 101. */
	@Override
	protected RenderContext createDisplay() {
		return (RenderContext) ((SceneGraphNode) parent).query(101, 0, null);
	}

	/**
	 * The draw context, made on first use: getDisplay holds none before the first activation
	 * and after a reset.
	 */
	public final RenderContext getGraphics() {
		if (display == null) display = createDisplay();
		return display;
	}

	public final RenderContext getRenderer() {
		return getGraphics();
	}

	public final void setActive(boolean active) {
		if (active) {
			activate();
		} else {
			deactivate();
		}
	}

	@Override
	public void onStart() {
		setActive(true);
	}

	@Override
	public void onStop() {
		setActive(false);
	}

	/** Runs before every frame is rendered: makes the draw context again after a reset. */
	@Override
	protected void beforeRender() {
		getGraphics();
	}

	/**
	 * A DrawContext is set to the core's screen before the host draws into it; any other context
	 * (the GL system's) keeps its own viewport.
	 */
	@Override
	protected void attachDisplay(RenderTarget host, RenderContext display) {
		AppCore core = context.getCore();
		if (display instanceof DrawContext && core != null) {
			core.copyScreenRect(screenRect);
			((DrawContext) display).setViewport(screenRect.x, screenRect.y, screenRect.width, screenRect.height);
		}
		super.attachDisplay(host, display);
	}

	/** Runs after every frame is presented; subclasses flush what they queued. */
	protected void onFlush() {
	}

	/** Draws one frame onto the surface. */
	public final void flush() {
		if (!isActive()) onStart();
		((DisplaySurface) getFrame()).present();
		onFlush();
	}

	/** Drops the draw context, so the next frame makes a new one. */
	@Override
	public void reset() {
		display = null;
	}

	/** Runs once, when the renderer is disposed, before the surface and the draw context go. */
	protected void onDestroy() {
	}

	@Override
	public void dispose() {
		if (isActive()) onStop();
		onDestroy();
		super.dispose();
	}
}
