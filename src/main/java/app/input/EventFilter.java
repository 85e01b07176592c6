package app.input;

public class EventFilter {
}
