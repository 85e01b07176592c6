package app.state;

import java.util.HashMap;

/**
 * Saved state entries by int key. A null value removes the entry.
 */
public class StateStore {
	private final HashMap<Integer, Object> entries = new HashMap<Integer, Object>();

	public void put(int key, Object value) {
		if (value == null) entries.remove(key);
		else entries.put(key, value);
	}

	public Object get(int key) {
		return entries.get(key);
	}
}
