package app.lib.engine.node;

import app.lib.engine.sort.Sortable;

/**
 * Heap sort of the range start (included) to end (excluded) of a Sortable: not stable, no extra
 * memory.
 */
public class HeapSorter {
	public void sort(Sortable s, int start, int end) {
		int n = end - start;
		for (int i = n / 2 - 1; i >= 0; i--)
			siftDown(s, start, i, n);
		for (int last = n - 1; last > 0; last--) {
			s.swap(start, start + last);
			siftDown(s, start, 0, last);
		}
	}

	private static void siftDown(Sortable s, int start, int i, int n) {
		while (true) {
			int child = 2 * i + 1;
			if (child >= n)
				return;
			if (child + 1 < n && s.compare(start + child + 1, start + child) > 0)
				child++;
			if (s.compare(start + i, start + child) >= 0)
				return;
			s.swap(start + i, start + child);
			i = child;
		}
	}
}
