package app.core.engine.io;

/**
 * Marks an object that is brought up to date by update.
 */
public interface Updatable {
}
