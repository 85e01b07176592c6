package app.engine.framework.events.relay;

public class EventRelay {
}
