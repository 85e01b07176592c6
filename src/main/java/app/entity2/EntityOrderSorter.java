/*
 * Compares two entries of the sorter's array by NodeOrder for index-based sorting.
 */
package app.entity2;

import app.lib.engine.node.NodeOrder;

public class EntityOrderSorter extends EntitySorter {
	@Override
	public final int compare(int i, int j) {
		return NodeOrder.compare(entities[i], entities[j]);
	}
}
