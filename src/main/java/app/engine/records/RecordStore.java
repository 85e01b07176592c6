package app.engine.records;

/**
 * Records looked up by type and index.
 */
public interface RecordStore {
	/**
	 * @return the record, or null if there is none
	 */
	Object get(int type, int index);
}
