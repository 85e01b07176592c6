package app.event;

/**
 * Marks an object that sends events to EventListeners.
 */
public interface EventSource {
}
