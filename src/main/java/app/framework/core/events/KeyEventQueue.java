package app.framework.core.events;

public class KeyEventQueue {
}
