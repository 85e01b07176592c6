package app.event;

import app.touch.TouchEvent;

/**
 * Marks an object that sends events to EventListeners; the touches it passes on are touch events
 * of the scenes that listen.
 */
public interface EventSource extends TouchEvent {
}
