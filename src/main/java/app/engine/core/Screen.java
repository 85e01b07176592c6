package app.engine.core;

public interface Screen {
}
