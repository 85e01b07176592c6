package app.event;

public class EventSource {
}
