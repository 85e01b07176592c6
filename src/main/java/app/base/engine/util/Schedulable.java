package app.base.engine.util;

/**
 * Marker for tasks that a node keeps on its timed task list.
 */
public interface Schedulable {
}
