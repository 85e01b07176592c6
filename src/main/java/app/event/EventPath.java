package app.event;

public class EventPath {
}
