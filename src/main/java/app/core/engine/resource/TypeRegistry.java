package app.core.engine.resource;

import app.util.Itemset;
import java.util.Hashtable;

/**
 * Names of the registered types, and of the items of each type by index. The names are shared by
 * all registries, so items can look theirs up.
 */
public class TypeRegistry {
	private static final Hashtable names = new Hashtable();
	private final Hashtable queues = new Hashtable();
	private final Hashtable handlers = new Hashtable();

	private static String key(int type, int index) {
		return type + "." + index;
	}

	/**
	 * Registers the object that handles the items of type, in place of an earlier one.
	 */
	public void put(int type, Object handler) {
		handlers.put(Integer.valueOf(type), handler);
	}

	public void addName(int type, String name) {
		names.put(Integer.valueOf(type), name);
	}

	/**
	 * Names the items of type from index first on, one per entry; null entries are skipped.
	 */
	public void setImage(int type, int first, String[] itemNames) {
		for (int i = 0; i < itemNames.length; i++) {
			if (itemNames[i] != null)
				names.put(key(type, first + i), itemNames[i]);
		}
	}

	/**
	 * @return the render queue of item index of type, made on first use
	 */
	public Itemset findOrCreate(int type, int index, Object unused) {
		String k = key(type, index);
		Itemset queue = (Itemset) queues.get(k);
		if (queue == null) {
			queue = new Itemset(4, 4);
			queues.put(k, queue);
		}
		return queue;
	}

	/**
	 * @return the name of item index of type, or null
	 */
	public static String nameOf(int type, int index) {
		return (String) names.get(key(type, index));
	}
}
