/*
 * Contract for objects that tick moves forward by an int delta.
 */
package app.base.engine.util;

public interface Tickable {
	void tick(int delta);
}
