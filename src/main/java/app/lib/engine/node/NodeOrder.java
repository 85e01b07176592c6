package app.lib.engine.node;

/**
 * Draw order of entities: by layer, then by type id.
 */
public class NodeOrder {
	public static int compare(FlaggedObject a, FlaggedObject b) {
		if (a.layer != b.layer)
			return a.layer < b.layer ? -1 : 1;
		return a.typeId < b.typeId ? -1 : (a.typeId > b.typeId ? 1 : 0);
	}
}
