package app.base.engine.view;

/**
 * Something whose view state changed, such as a scene that opened or closed.
 */
public interface ViewChange {
}
