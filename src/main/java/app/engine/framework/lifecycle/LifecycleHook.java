package app.engine.framework.lifecycle;

/**
 * Marks an object that follows the activity life cycle through suspend, resume and pause.
 */
public interface LifecycleHook {
}
