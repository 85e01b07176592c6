package app.core.engine.api;

/**
 * Owner of scene nodes, returned by SceneNode.getOwner.
 */
public interface Holder {
}
