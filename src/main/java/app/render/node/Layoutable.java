package app.render.node;

/**
 * Marker for objects that take part in layout.
 */
public interface Layoutable {
}
