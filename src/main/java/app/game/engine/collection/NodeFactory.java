package app.game.engine.collection;

import app.data.ItemsetFactory;

/**
 * Makes the child arrays of scene nodes.
 */
public interface NodeFactory extends ItemsetFactory {
}
