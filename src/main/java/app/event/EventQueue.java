package app.event;

import java.util.ArrayDeque;

/**
 * Events waiting for delivery. A closed queue accepts nothing.
 */
public class EventQueue {
    private final ArrayDeque<Event> events = new ArrayDeque<Event>();
    private boolean open = true;

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void enqueue(Event event) {
        if (open) events.addLast(event);
    }

    /** Returns null when empty. */
    public Event poll() {
        return events.pollFirst();
    }

    public int size() {
        return events.size();
    }
}
