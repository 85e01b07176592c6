package app.core.engine.api;

import app.core.Copyable;

/**
 * A scene node as the engine API sees it; nodes are copied along with the layout node that holds
 * them.
 */
public interface Node extends Copyable {
}
