package app.event;

public interface EventListener {
}
