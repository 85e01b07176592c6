package app.scene;

/**
 * Gives nodes that are no longer shown back: a node leaves its parent and is released.
 */
public class NodeRecycler {
  public static void recycle(final LayoutNode node) {
    if (node == null) return;
    final LayoutNode parent = node.getParent();
    if (parent != null) parent.removeChild(node);
    node.release();
  }
}
