package app.base.engine.lifecycle;

/**
 * Base of the parts that live on a node's task list. The node hands its mask down to them
 * through Propagator.
 */
public abstract class Component {
	private int mask;

	public void setMask(int mask) {
		this.mask = mask;
	}

	public final int getMask() {
		return mask;
	}
}
