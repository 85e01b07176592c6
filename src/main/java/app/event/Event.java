package app.event;

/**
 * An event queued through the application's event system. name and payload are set by the
 * sender before it is delivered.
 */
public class Event {
    public final Object source;
    public String name;
    public Object payload;

    public Event(Object source) {
        this.source = source;
    }
}
