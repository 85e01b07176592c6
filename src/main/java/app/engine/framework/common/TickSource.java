package app.engine.framework.common;

/**
 * Marks an object that the app core ticks with the frame time.
 */
public interface TickSource {
}
