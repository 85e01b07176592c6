package app.engine.core;

public class GameContext {
}
