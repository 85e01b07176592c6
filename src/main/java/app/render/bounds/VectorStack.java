package app.render.bounds;

import java.util.ArrayList;

import app.core.Origin;
import app.scene.LayoutNode;
import app.util.Itemset;

/**
 * Collects the nodes a draw pass reaches, with their depths from an origin, instead of drawing
 * them. fillFrom binds the list that receives the nodes; peek gives the last entry.
 */
public class VectorStack {
	private final ArrayList<Entry> entries = new ArrayList<Entry>();
	private Itemset target;
	private Origin origin;

	public static final class Entry {
		final float[] values;

		Entry(float[] values) {
			this.values = values;
		}

		public float getAt(int index) {
			return values[index];
		}
	}

	public void fillFrom(Itemset list, Origin origin) {
		entries.clear();
		this.target = list;
		this.origin = origin;
	}

	public final Origin getOrigin() {
		return origin;
	}

	/**
	 * Records a node reached by the pass. The first value is its depth from the origin.
	 */
	public void push(LayoutNode node, float depth, float x, float y) {
		entries.add(new Entry(new float[] { depth, x, y }));
		if (target != null)
			target.add(node);
	}

	public Entry peek() {
		return entries.isEmpty() ? null : entries.get(entries.size() - 1);
	}

	public void reset() {
		entries.clear();
		target = null;
		origin = null;
	}
}
