package app.base;

import app.morph.DrawState;
import app.util.Itemset;

/**
 * Puts a list of entities in draw order.
 */
public interface Sorter {
	void sort(Itemset list, DrawState state);
}
