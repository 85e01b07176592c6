package app.util;

import app.flags.ArraySearch;
import app.morph.EffectVisitor;
import app.morph.Node3D;
import app.scene.LayoutNode;
import game.level.Stage;

/**
 * Helpers over groups of scene nodes.
 */
public final class NodeUtil {
	private NodeUtil() {
	}

	public static void bindAll(Node3D[] nodes, EffectVisitor visitor) {
		for (int i = 0; i < nodes.length; i++)
			if (nodes[i] != null)
				visitor.visit(nodes[i]);
	}

	/**
	 * 0 when the nodes are of different kinds, 1 when they share the kind, 2 when they also share
	 * the variant.
	 */
	public static int compareParent(LayoutNode a, LayoutNode b) {
		if (a == null || b == null || a.getKind() != b.getKind())
			return 0;
		return a.getVariant() == b.getVariant() ? 2 : 1;
	}

	public static boolean sameGroup(LayoutNode a, LayoutNode b) {
		return compareParent(a, b) != 0;
	}

	/**
	 * Searches the stages in [from, to) for flag as ArraySearch.searchRange does: mode 1 counts
	 * (and adds to found) those that have it, mode 2 counts the leading ones that lack it.
	 */
	public static int search(Stage[] stages, int flag, int mode, int from, int to, Itemset found) {
		return ArraySearch.searchRange(stages, flag, mode, from, to, found);
	}

	/** Sets the flag bits on the count stages from index from. */
	public static void shift(Stage[] stages, int from, int count, int bits) {
		for (int i = from; i < from + count; i++)
			stages[i].setFlag(bits);
	}
}
