package app.core.engine.io;

public interface Drawable {
}
