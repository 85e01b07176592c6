package app.engine.framework.common;

/**
 * An object that holds resources until it is disposed.
 */
public interface Disposable {
	void dispose();

	/**
	 * Lets go of the object; by default that disposes it.
	 */
	default void release() {
		dispose();
	}
}
