package app.engine.core.graph;

import app.scene.LayoutNode;
import app.util.Itemset;

/**
 * Walks over a subtree of the scene: collecting nodes, testing ancestry and propagating flags
 * from descendants up to their ancestors.
 */
public class SceneGraph {
	/** Any kind, or no depth limit. */
	public static final int ANY = -2;

	/**
	 * Adds root and the nodes below it, depth first, to result. kind keeps only nodes of that
	 * kind; depth limits how many levels below root are visited. ANY disables either test.
	 */
	public static void collect(LayoutNode root, int kind, int depth, Itemset result) {
		if (kind == ANY || root.getKind() == kind) {
			result.add(root);
		}
		if (depth == 0) {
			return;
		}
		for (int i = 0, n = root.getChildCount(); i < n; i++) {
			collect(root.getChildAtSlot(i), kind, depth == ANY ? ANY : depth - 1, result);
		}
	}

	/** True when ancestor is a proper ancestor of node. */
	public static boolean isDescendant(LayoutNode node, LayoutNode ancestor) {
		for (LayoutNode p = node.getParent(); p != null; p = p.getParent()) {
			if (p == ancestor) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sets bits of word on each node of the subtree that has testBits of testWord, itself or in a
	 * descendant, and clears them on the others, so a walk led by bits reaches every marked node.
	 * Returns whether root got the bits.
	 */
	public static boolean updateFlags(LayoutNode root, int word, int bits, int testWord, int testBits) {
		boolean marked = root.hasFlags(testWord, testBits);
		for (int i = 0, n = root.getChildCount(); i < n; i++) {
			marked |= updateFlags(root.getChildAtSlot(i), word, bits, testWord, testBits);
		}
		root.setFlag(word, bits, marked);
		return marked;
	}
}
