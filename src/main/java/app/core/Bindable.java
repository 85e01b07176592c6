package app.core;

/**
 * Marker for objects that bind values to an animation source.
 */
public interface Bindable {
}
