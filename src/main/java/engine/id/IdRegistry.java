package engine.id;

import java.util.HashMap;

/**
 * Gives each name a positive int id, the same one on every call.
 */
public final class IdRegistry {
	private static final HashMap<String, Integer> ids = new HashMap<String, Integer>();

	private IdRegistry() {
	}

	public static synchronized int idFor(String name) {
		Integer id = ids.get(name);
		if (id == null) {
			id = Integer.valueOf(ids.size() + 1);
			ids.put(name, id);
		}
		return id.intValue();
	}
}
