/*
 * Holds shared sorter instances and sorts ranges of LabeledEntity arrays by NodeOrder. Both
 * methods go through the one static entitySorter, which is pointed at the target array right
 * before Sorting.sort runs.
 */
package app.entity2;

import app.lib.engine.base.IntSorter;
import app.util.Itemset;
import app.lib.engine.node.HeapSorter;
import app.lib.engine.sort.Sorting;

public abstract class EntitySorts {
	public static final IntSorter intSorter = new IntSorter();
	public static final HeapSorter heapSorter = new HeapSorter();
	public static final EntityOrderSorter entitySorter = new EntityOrderSorter();
	public static final FloatKeySorter floatSorter = new FloatKeySorter();

	public static final void sortList(int sortId, Itemset list, int start, int end) {
		sortArray(sortId, (LabeledEntity[]) list.getItems(), start, end);
	}

	/**
	 * The shared sorter still refers to array after this returns.
	 */
	public static final void sortArray(int sortId, LabeledEntity[] array, int start, int end) {
		EntitySorter s = entitySorter;
		s.setEntities(array);
		Sorting.sort(sortId, s, start, end);
	}
}
