package app.base.engine.util;

import app.scene.LayoutNode;
import app.util.Itemset;

public final class Layouter {
    private Layouter() {
    }

    /**
     * Appends to out the nodes of items that lie between minDepth and maxDepth levels below their
     * root, ordered by label when sorted is set.
     */
    public static void arrange(Itemset items, boolean sorted, int maxDepth, int minDepth, Itemset out) {
        java.util.ArrayList<LayoutNode> picked = new java.util.ArrayList<LayoutNode>();
        for (int i = 0, n = items.size(); i < n; ++i) {
            LayoutNode node = (LayoutNode) items.get(i);
            if (node != null && depthOf(node) >= minDepth && depthOf(node) <= maxDepth) {
                picked.add(node);
            }
        }
        if (sorted) {
            picked.sort((a, b) -> String.valueOf(a.getLabel()).compareTo(String.valueOf(b.getLabel())));
        }
        for (LayoutNode node : picked) {
            out.add(node);
        }
    }

    private static int depthOf(LayoutNode node) {
        int depth = 0;
        for (LayoutNode p = node.getParent(); p != null; p = p.getParent()) {
            ++depth;
        }
        return depth;
    }
}
