package app.base.engine.ui.control;

/**
 * Receives the item callbacks of an editing session.
 */
public interface ItemCallbacks {
}
