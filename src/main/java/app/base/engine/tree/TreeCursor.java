package app.base.engine.tree;

/**
 * Walks a tree one node at a time. The base keeps the current node; subclasses say how to find
 * children and parents.
 */
public abstract class TreeCursor {
	private Object current;

	public abstract int childCount();

	public void moveTo(Object node) {
		current = node;
	}

	public abstract void moveToParent();

	public abstract void moveToChild(int index);

	public final Object getCurrent() {
		return current;
	}
}
