package app.util;

/**
 * Marks an object whose activity is tracked over time.
 */
public interface Tracked {
}
