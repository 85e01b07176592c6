package app.lib.engine.sort;

import app.lib.engine.node.HeapSorter;

public class Sorting {
	private static final HeapSorter heap = new HeapSorter();

	/**
	 * Sorts the range start (included) to end (excluded): method 1 is a heap sort, any other an
	 * insertion sort, which keeps equal entries in order.
	 */
	public static void sort(int method, Sortable s, int start, int end) {
		if (method == 1) {
			heap.sort(s, start, end);
			return;
		}
		for (int i = start + 1; i < end; i++)
			for (int j = i; j > start && s.compare(j - 1, j) > 0; j--)
				s.swap(j - 1, j);
	}
}
