package app.render.transform;

import java.util.ArrayList;

/**
 * A stack of transforms for walking a scene tree. The bottom entry is the identity and stays;
 * entries are kept after a pop and reused by the next push.
 */
public class MatrixStack {
	private final ArrayList<Transform> entries;
	private int top;

	public MatrixStack(int capacity) {
		entries = new ArrayList<Transform>(capacity + 1);
		entries.add(new Matrix4());
	}

	private Transform next() {
		if (++top == entries.size())
			entries.add(new Matrix4());
		return entries.get(top);
	}

	public final Transform getCurrent() {
		return entries.get(top);
	}

	/**
	 * Pushes a copy of the current transform and returns it, for the caller to combine with its
	 * own.
	 */
	public Transform push() {
		final Transform current = getCurrent();
		final Transform entry = next();
		entry.concatenate(current);
		return entry;
	}

	/**
	 * Pushes an identity transform and returns it.
	 */
	public Transform pushNew() {
		final Transform entry = next();
		entry.reset();
		return entry;
	}

	public void pop() {
		if (top > 0)
			--top;
	}

	public void reset() {
		top = 0;
		entries.get(0).reset();
	}
}
