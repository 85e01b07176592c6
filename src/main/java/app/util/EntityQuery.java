package app.util;

import app.scene.EntityPool;
import app.scene.LayoutNode;

/**
 * Queries on the entities of a node tree.
 */
public class EntityQuery {
  /** Whether the tree under root holds an entity of the type and sub type (-2 for any). */
  public static boolean hasEntity(final LayoutNode root, final int type, final int subType) {
    return root != null && EntityPool.findByType(root, type, subType) != null;
  }
}
