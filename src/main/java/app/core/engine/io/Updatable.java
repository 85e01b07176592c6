package app.core.engine.io;

public interface Updatable {
}
