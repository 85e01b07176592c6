package app.component;

import app.engine.core.AppBase;
import app.entity2.EntityBase;
import app.scroll.RenderView;

/**
 * A container of scene parts inside another container, or at the top when the parent is null.
 * It builds children by code; the views made on it register with it.
 */
public abstract class ContainerBase extends EntityBase {
	private final ContainerBase parent;

	protected ContainerBase(AppBase host, ContainerBase parent) {
		super(host);
		this.parent = parent;
	}

	/**
	 * Builds a child of the given code; subclasses decide what each code makes. As with obtain, the
	 * module's visitors see it (its bounds box and render node) and it is told it is ready.
	 */
	public Object create(int code, int flags, Object params) {
		return obtain(code, flags, params);
	}

	/**
	 * A new child of the code, built from params.
	 */
	public Object createChildByCode(int code, Object params) {
		return create(code, 0, params);
	}

	/**
	 * A new child of the code (a draw context, a shape, a text block) with default params; each
	 * caller gets its own.
	 */
	public Object getChildByCode(int code) {
		return create(code, 0, null);
	}

	public final ContainerBase getViewManager() {
		return this;
	}

	/** A view made on this container follows the screen: the app tells it each new layout rect. */
	public void addView(RenderView view) {
		getApp().addListener(view);
	}
}
