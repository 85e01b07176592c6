package app.engine.records;

import app.collect.Grid;

/**
 * Records looked up by type and index; as a grid, the type is x and the index y.
 */
public interface RecordStore extends Grid {
	/**
	 * @return the record, or null if there is none
	 */
	Object get(int type, int index);

	@Override
	default Object at(int x, int y) {
		return get(x, y);
	}
}
