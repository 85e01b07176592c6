package app.draw.registry;

public class StateRegistry {
}
