package app.core.engine.io;

/**
 * Marks an object that draws itself.
 */
public interface Drawable {
}
