package app.lib.engine.base;

/**
 * Receives engine events by code.
 */
public interface EventTarget {
	void handleEvent(int event);
}
