package app.core.engine.api;

/**
 * Marker for engine parts that a host hands out: physics managers and spatial owners.
 */
public interface Component {
}
