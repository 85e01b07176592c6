package app.render.bounds;

import java.util.ArrayList;

import app.render.geom.Bounds;

/**
 * Working copies of bounds for ray tests, which may change the box they test. Each wrap must be
 * followed by one release, in stack order.
 */
public final class BoundsCache {
	private static final ArrayList<Bounds> stack = new ArrayList<Bounds>();
	private static int depth;

	private BoundsCache() {
	}

	public static Bounds wrap(Bounds bounds) {
		if (depth == stack.size())
			stack.add(new Bounds());
		Bounds copy = stack.get(depth++);
		copy.setFrom(bounds);
		return copy;
	}

	public static void release() {
		if (depth > 0)
			--depth;
	}
}
