package app.engine.core.render.view;

/**
 * Marks a camera that projects the scene through a frustum.
 */
public interface Projectable {
}
