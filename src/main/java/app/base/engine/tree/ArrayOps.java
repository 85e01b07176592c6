package app.base.engine.tree;

import app.scene.LayoutNode;
import app.util.Itemset;

public final class ArrayOps {
    private ArrayOps() {
    }

    /**
     * Copies nodes into dest, ordered by each node's slot in its parent's child list, so that
     * re-inserting them in dest order keeps their original stacking. Nodes without a parent sort
     * first. The sort is stable.
     */
    public static void reorder(LayoutNode[] nodes, LayoutNode[] dest) {
        System.arraycopy(nodes, 0, dest, 0, nodes.length);
        java.util.Arrays.sort(dest, 0, nodes.length, (a, b) -> Integer.compare(slotOf(a), slotOf(b)));
    }

    private static int slotOf(LayoutNode node) {
        LayoutNode parent = node.getParent();
        Itemset siblings = parent != null ? parent.getChildList() : null;
        return siblings != null ? siblings.indexOf(node) : -1;
    }
}
