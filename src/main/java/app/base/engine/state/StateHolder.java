package app.base.engine.state;

/**
 * An object with a state that listeners watch, such as a selectable node or a scene.
 */
public interface StateHolder {
}
