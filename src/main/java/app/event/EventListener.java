package app.event;

/**
 * Receives events, either as a source notification or as a queued Event.
 */
public interface EventListener {
    /** Returns whether onEvent should be called for this notification. */
    default boolean shouldHandle(EventSource src, int key, int flags) {
        return true;
    }

    default void onEvent(EventSource src, int key, int flags) {
    }

    /** Returns whether the event was consumed. */
    default boolean onEvent(Event event) {
        return false;
    }
}
