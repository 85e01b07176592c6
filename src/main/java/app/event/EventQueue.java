package app.event;

public class EventQueue {
}
