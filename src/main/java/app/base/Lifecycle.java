package app.base;

/**
 * Marks an object with a start to end life cycle.
 */
public interface Lifecycle {
}
