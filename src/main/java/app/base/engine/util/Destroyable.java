/*
 * Declares a single method, dispose, which takes no arguments and returns nothing.
 */
package app.base.engine.util;

public interface Destroyable {
	void dispose();
}
