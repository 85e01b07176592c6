/*
 * Appends the text() of every ShapeRef in nodes to cells in order; other objects are skipped.
 */
package app.ui.text;

import app.util.Itemset;

// Collects the texts of text-holding elements
public abstract class TextCollector {

	public static void collect(Itemset nodes, Itemset cells) {
		int q = nodes.size();
		for (int i = 0; i < q; i++) {
			Object o = nodes.get(i);
			if (o instanceof ShapeRef) cells.add(((ShapeRef) o).text());
		}
	}

}
