package app.core.engine.base;

/**
 * Base for engine objects made of one or more layers.
 */
public abstract class BaseObject {
	protected int layerCount;

	protected void setLayerCount(int count) {
		layerCount = count;
	}
}
