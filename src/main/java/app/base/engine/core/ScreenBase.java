package app.base.engine.core;

public abstract class ScreenBase {
}
