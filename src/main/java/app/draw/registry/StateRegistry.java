package app.draw.registry;

import app.draw.state.PrimitiveState;
import app.util.Itemset;

/**
 * Gives each kind of node state a type id: its place in the registry, taken on first use.
 */
public class StateRegistry {
	private static final Itemset types = new Itemset(4);

	public static synchronized int idOf(Class<?> type) {
		int id = types.indexOf(type);
		if (id < 0) {
			id = types.size();
			types.add(type);
		}
		return id;
	}

	public static int primitiveStateId() {
		return idOf(PrimitiveState.class);
	}
}
