package app.lib.engine.sort;

/**
 * A sequence that a sort orders through two index operations.
 */
public interface Sortable {
	int compare(int i, int j);

	void swap(int i, int j);
}
