package app.event;

import app.attach.Attachment;

/**
 * Receives events, either as a source notification or as a queued Event. A listener can also be
 * hung on the node it listens to.
 */
public interface EventListener extends Attachment {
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
