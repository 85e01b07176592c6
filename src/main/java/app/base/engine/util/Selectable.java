package app.base.engine.util;

/**
 * A panel or editor that keeps a selection.
 */
public interface Selectable {
}
