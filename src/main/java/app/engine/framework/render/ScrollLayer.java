package app.engine.framework.render;

/**
 * A display layer and the scroll target it currently draws into, if any.
 */
public class ScrollLayer {
	private ScrollTarget target;

	public ScrollTarget getTarget() {
		return target;
	}

	public void setTarget(ScrollTarget target) {
		this.target = target;
	}
}
