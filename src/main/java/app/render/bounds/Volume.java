package app.render.bounds;

/**
 * A region of space used for hit tests, such as a pick frustum.
 */
public interface Volume {
}
