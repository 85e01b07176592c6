package app.lib.engine.res;

import app.entity2.LabeledEntity;

/**
 * Resource ids: a group in the high 16 bits and an index in the low ones; labels are keyed by
 * their hash.
 */
public final class ResourceIds {
	private ResourceIds() {
	}

	public static int composeId(int group, int index) {
		return (group << 16) | (index & 0xffff);
	}

	/** The key mask of a label; 0 for null. */
	public static int hashLabel(String label) {
		return label == null ? 0 : label.hashCode();
	}

	/** The first entity whose key mask is id, or null. */
	public static LabeledEntity findById(LabeledEntity[] entities, int id) {
		for (LabeledEntity e : entities)
			if (e != null && e.getMask() == id)
				return e;
		return null;
	}
}
