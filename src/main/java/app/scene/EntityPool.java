package app.scene;

import app.base.Sorter;
import app.base.engine.math.geom.Frustum;
import app.base.engine.tree.Walker;
import app.morph.DrawState;
import app.render.geom.Bounds;
import app.render.math.Vector3;
import app.render.transform.Transform;
import app.util.Itemset;

/**
 * Static helpers over node trees: lookups by kind, id (the entity mask, -2 for any) or label,
 * collections, flag propagation, placement and the return of nodes to their scene. A subtree
 * walk includes its root and goes depth first, children in slot order.
 */
public final class EntityPool {
	public static final EntityPool INSTANCE = new EntityPool();

	private static final Vector3 scratchVector = new Vector3();

	private EntityPool() {
	}

	private static boolean isOf(LayoutNode n, int kind, int id) {
		return n.getKind() == kind && (id == -2 || n.getMask() == id);
	}

	/** The count-th node of the kind and id in the subtree, or null; count is left below 0 once found. */
	private static LayoutNode find(LayoutNode n, int kind, int id, int[] count) {
		if (isOf(n, kind, id) && count[0]-- == 0)
			return n;
		Itemset c = n.getChildList();
		for (int i = 0, s = c == null ? 0 : c.size(); i < s; ++i) {
			LayoutNode k = (LayoutNode) c.get(i);
			LayoutNode r = k == null ? null : find(k, kind, id, count);
			if (r != null)
				return r;
		}
		return null;
	}

	/** Counts the nodes of the kind and id met before target; -1 when target is not found. */
	private static int indexOf(LayoutNode n, LayoutNode target, int kind, int id, int[] seen) {
		if (n == target)
			return seen[0];
		if (isOf(n, kind, id))
			++seen[0];
		Itemset c = n.getChildList();
		for (int i = 0, s = c == null ? 0 : c.size(); i < s; ++i) {
			LayoutNode k = (LayoutNode) c.get(i);
			int r = k == null ? -1 : indexOf(k, target, kind, id, seen);
			if (r != -1)
				return r;
		}
		return -1;
	}

	private static LayoutNode findLabel(LayoutNode n, String name, int depth) {
		if (name.equals(n.getLabel()))
			return n;
		Itemset c = n.getChildList();
		for (int i = 0, s = depth == 0 || c == null ? 0 : c.size(); i < s; ++i) {
			LayoutNode k = (LayoutNode) c.get(i);
			LayoutNode r = k == null ? null : findLabel(k, name, depth - 1);
			if (r != null)
				return r;
		}
		return null;
	}

	/** Adds the subtree below n (not n) to out, down to depth levels; a negative depth has no limit. */
	private static void addBelow(LayoutNode n, int depth, Itemset out) {
		Itemset c = n.getChildList();
		for (int i = 0, s = depth == 0 || c == null ? 0 : c.size(); i < s; ++i) {
			LayoutNode k = (LayoutNode) c.get(i);
			if (k != null) {
				out.add(k);
				addBelow(k, depth - 1, out);
			}
		}
	}

	private static void addMatching(LayoutNode n, int kind, int id, Itemset out) {
		if (isOf(n, kind, id))
			out.add(n);
		Itemset c = n.getChildList();
		for (int i = 0, s = c == null ? 0 : c.size(); i < s; ++i) {
			LayoutNode k = (LayoutNode) c.get(i);
			if (k != null)
				addMatching(k, kind, id, out);
		}
	}

	private static boolean isBelow(LayoutNode n, LayoutNode ancestor) {
		for (LayoutNode p = n.getParent(); p != null; p = p.getParent())
			if (p == ancestor)
				return true;
		return false;
	}

	public static LayoutNode findByType(LayoutNode root, int kind, int id) {
		return find(root, kind, id, new int[1]);
	}

	/** The index-th node (from 0) of the kind and id in root's subtree. */
	public static LayoutNode findByTypeAt(LayoutNode root, int index, int kind, int id) {
		return find(root, kind, id, new int[] { index });
	}

	/** The first node of the kind and id in root's subtree, for the caller to take out. */
	public static LayoutNode acquire(LayoutNode root, int kind, int id) {
		return findByType(root, kind, id);
	}

	/**
	 * The position of node among the nodes of the kind and id in root's subtree: with attach, it
	 * finds the node's counterpart in a copy of root.
	 */
	public static int copyOf(LayoutNode root, LayoutNode node, int kind, int id) {
		return indexOf(root, node, kind, id, new int[1]);
	}

	/** The node at a position given by copyOf in root's subtree, or null for position -1. */
	public static LayoutNode attach(LayoutNode root, int position, int kind, int id) {
		return position < 0 ? null : findByTypeAt(root, position, kind, id);
	}

	/** The nearest ancestor of node of the kind and id. */
	public static LayoutNode findOwner(LayoutNode node, int kind, int id) {
		LayoutNode p = node.getParent();
		while (p != null && !isOf(p, kind, id))
			p = p.getParent();
		return p;
	}

	/** Adds every node of the kind and id in root's subtree to out. */
	public static void layout(LayoutNode root, int kind, int id, Itemset out) {
		addMatching(root, kind, id, out);
	}

	public static void link(LayoutNode root, int kind, int id, Itemset out) {
		addMatching(root, kind, id, out);
	}

	public static LayoutNode findByName(LayoutNode root, String name) {
		return findLabel(root, name, -1);
	}

	/** Looks depth levels down at most. */
	public static LayoutNode findByName(LayoutNode root, int depth, String name) {
		return findLabel(root, name, depth);
	}

	public static LayoutNode findNode(LayoutNode root, String name) {
		return findLabel(root, name, -1);
	}

	/**
	 * A new instance (a copy) of the node whose id is id, looked up in root's subtree when deep
	 * is set, else root alone; null when there is none.
	 */
	public static LayoutNode create(LayoutNode root, int id, boolean deep) {
		LayoutNode n = root.getMask() == id ? root : null;
		if (n == null && deep) {
			Itemset all = new Itemset(16, 16);
			addBelow(root, -1, all);
			for (int i = 0; i < all.size() && n == null; ++i)
				if (((LayoutNode) all.get(i)).getMask() == id)
					n = (LayoutNode) all.get(i);
		}
		return n == null ? null : (LayoutNode) n.copy();
	}

	/** Puts the non-null nodes in parent's slots from 0 on, and returns how many there are. */
	public static int create(LayoutNode parent, LayoutNode[] nodes) {
		int count = 0;
		for (int i = 0; i < nodes.length; ++i)
			if (nodes[i] != null)
				parent.setChildAt(count++, nodes[i]);
		return count;
	}

	/** Moves the nodes under group, each into the first free slot. */
	public static void attachAll(LayoutNode group, LayoutNode[] nodes) {
		for (int i = 0; i < nodes.length; ++i) {
			LayoutNode p = nodes[i].getParent();
			if (p != null)
				p.removeChild2(nodes[i]);
			group.appendChild(nodes[i]);
		}
	}

	/** Adds the subtree of root, root left out, to out. */
	public static void collectAll(LayoutNode root, Itemset out) {
		addBelow(root, -1, out);
	}

	/** Adds the subtrees of the items from index start on to the list itself. */
	public static void collectChildren(Itemset items, int start) {
		for (int i = start, n = items.size(); i < n; ++i)
			if (items.get(i) instanceof LayoutNode)
				addBelow((LayoutNode) items.get(i), -1, items);
	}

	/** Adds the nodes down to depth levels below each listed node to the list. */
	public static void fillList(Itemset items, int depth) {
		for (int i = 0, n = items.size(); i < n; ++i)
			if (items.get(i) instanceof LayoutNode)
				addBelow((LayoutNode) items.get(i), depth, items);
	}

	/** Root's subtree, root left out, put in order by sorter. */
	public static Itemset collect(LayoutNode root, Sorter sorter) {
		Itemset out = new Itemset(16, 16);
		addBelow(root, -1, out);
		sorter.sort(out, new DrawState());
		return out;
	}

	/**
	 * Hands the walker each listed node whose position (its translations added up to the root)
	 * lies in the frustum, then does the same with their children down to depth levels.
	 */
	public static void collectFiltered(Frustum frustum, Itemset items, Walker walker, int depth) {
		for (int i = 0, n = items == null ? 0 : items.size(); i < n; ++i) {
			LayoutNode node = (LayoutNode) items.get(i);
			if (node == null)
				continue;
			float x = 0, y = 0;
			for (LayoutNode p = node; p != null; p = p.getParent()) {
				Transform t = p.getBoundsBox();
				if (t != null) {
					t.readTranslation(scratchVector);
					x += scratchVector.x;
					y += scratchVector.y;
				}
			}
			if (frustum.contains(x, y))
				walker.visit(node);
			if (depth > 0)
				collectFiltered(frustum, node.getChildList(), walker, depth - 1);
		}
	}

	/**
	 * 1 when a is below b, 2 when b is below a, 3 when they only share an ancestor (the nearest,
	 * written to common[0]), 0 when they are in different trees.
	 */
	public static int resolveLink(LayoutNode a, LayoutNode b, LayoutNode[] common) {
		if (isBelow(a, b))
			return 1;
		if (isBelow(b, a))
			return 2;
		for (LayoutNode p = a.getParent(); p != null; p = p.getParent()) {
			if (isBelow(b, p)) {
				common[0] = p;
				return 3;
			}
		}
		return 0;
	}

	/** Whether the render bounds of any of the first count nodes (nulls skipped) meet bounds. */
	public static boolean intersectsAny(Bounds bounds, LayoutNode[] nodes, int count) {
		for (int i = 0, seen = 0; seen < count && i < nodes.length; ++i) {
			if (nodes[i] == null)
				continue;
			++seen;
			Bounds b = nodes[i].getBoundingBox();
			if (b != null && bounds.relationTo(b) != 0)
				return true;
		}
		return false;
	}

	/** Sets the bits in the flag word of node and of every ancestor; a null node is skipped. */
	public static void propagateFlags(LayoutNode node, int word, int bits) {
		for (LayoutNode p = node; p != null; p = p.getParent())
			p.setFlags(word, bits);
	}

	public static void markDirty(LayoutNode node, int word, int bits) {
		propagateFlags(node, word, bits);
	}

	public static void invalidate(LayoutNode node, int word, int bits) {
		propagateFlags(node, word, bits);
	}

	public static void startEffect(LayoutNode node, int word, int bits) {
		propagateFlags(node, word, bits);
	}

	/** Flag 131072 (redraw) on node and its ancestors. */
	public static void scheduleRedraw(LayoutNode node) {
		propagateFlags(node, 0, 131072);
	}

	/** Sets the bits on node alone. */
	public static void setFlags(LayoutNode node, int word, int bits) {
		node.setFlags(word, bits);
	}

	/** Sets the bits on node and its whole subtree. */
	public static void applyMode(LayoutNode node, int word, int bits) {
		node.setFlags(word, bits);
		Itemset c = node.getChildList();
		for (int i = 0, s = c == null ? 0 : c.size(); i < s; ++i)
			if (c.get(i) != null)
				applyMode((LayoutNode) c.get(i), word, bits);
	}

	/**
	 * Moves node so that the point at the fraction pivot of its render bounds sits at position;
	 * out, when given, receives the placed box.
	 */
	public static void placeEntity(LayoutNode node, Vector3 position, Vector3 pivot, Bounds out) {
		Bounds b = node.getBoundingBox();
		float w = b == null ? 0 : b.getWidth(), h = b == null ? 0 : b.getHeight(), d = b == null ? 0 : b.getDepth();
		float x = position.x - pivot.x * w, y = position.y - pivot.y * h, z = position.z - pivot.z * d;
		node.getMarkedBounds().setTranslation(b == null ? x : x - b.minX, b == null ? y : y - b.minY, b == null ? z : z - b.minZ);
		if (out != null)
			out.setExtents(x, y, z, x + w, y + h, z + d);
	}

	/** The union of the render bounds of the first count nodes. */
	public static void fill(Bounds out, LayoutNode[] nodes, int count) {
		for (int i = 0; i < count; ++i) {
			Bounds b = nodes[i] == null ? null : nodes[i].getBoundingBox();
			if (b != null)
				out.include(b);
		}
	}

	/**
	 * Drops nulls and every node that hangs under another, leaving the roots: the top nodes, or
	 * when there is no node, the objects (a file's header and the data its nodes use go).
	 */
	public static void normalize(Itemset items) {
		boolean nodes = false;
		for (int i = items.size() - 1; i >= 0; --i) {
			Object o = items.get(i);
			if (o == null || (o instanceof LayoutNode && ((LayoutNode) o).getParent() != null))
				items.removeAt(i);
			else
				nodes |= o instanceof LayoutNode;
		}
		for (int i = items.size() - 1; nodes && i >= 0; --i)
			if (!(items.get(i) instanceof LayoutNode))
				items.removeAt(i);
	}

	public static void release(LayoutNode node) {
		if (node != null)
			node.release();
	}

	/** Hands node back to its scene's overlay for reuse (flag 262144) instead of disposing it. */
	public static void recycle(LayoutNode node) {
		node.setFlag(262144);
		node.release();
	}
}
