package game.engine.core.app;

public class EngineEvent {
}
