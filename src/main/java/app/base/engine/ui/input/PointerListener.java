package app.base.engine.ui.input;

/**
 * Receives pointer input.
 */
public interface PointerListener {
}
