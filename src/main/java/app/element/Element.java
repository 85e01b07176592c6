package app.element;

/**
 * Marks a node of the element tree.
 */
public interface Element {
}
