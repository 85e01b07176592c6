package app.lib.engine.base;

import app.base.Sorter;
import app.lib.engine.node.FlaggedObject;
import app.lib.engine.node.NodeOrder;
import app.morph.DrawState;
import app.util.Itemset;

/**
 * Sorts a list of entities by their int keys, layer then type id (NodeOrder), keeping entities
 * with equal keys in their order.
 */
public class IntSorter implements Sorter {
	@Override
	public void sort(Itemset list, DrawState state) {
		for (int i = 1, n = list.size(); i < n; i++)
			for (int j = i; j > 0 && NodeOrder.compare((FlaggedObject) list.get(j - 1), (FlaggedObject) list.get(j)) > 0; j--)
				list.swap(j - 1, j);
	}
}
