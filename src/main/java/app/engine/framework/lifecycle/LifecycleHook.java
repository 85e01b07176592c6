package app.engine.framework.lifecycle;

public interface LifecycleHook {
}
