package app.engine.core;

public abstract class ScreenFactory {
}
