package app.collect;

/**
 * Two-dimensional lookup of cells.
 */
public interface Grid {
	/**
	 * @return the cell at the given position, or null if there is none
	 */
	Object at(int x, int y);
}
