package app.lib.engine.base;

public abstract class EngineModule {
}
