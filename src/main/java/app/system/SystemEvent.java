package app.system;

public class SystemEvent {
}
