package app.pool;

// Utility class with common operations for Recyclable arrays.
public class RecyclableArrays {
	/**
	 * Resets each non-null entry and nulls its slot; null entries are skipped.
	 */
	public static void resetAll(Recyclable[] entities) {
		Recyclable entity;
		for (int i = 0; i < entities.length; i++) {
			entity = entities[i];
			if (entity != null) {
				entity.reset();
				entities[i] = null;
			}
		}

	}

}
