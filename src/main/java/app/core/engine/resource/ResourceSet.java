package app.core.engine.resource;

import game.map.GridItem;
import java.util.Hashtable;

/**
 * Grid items looked up by their (x, y).
 */
public class ResourceSet {
	private final Hashtable items = new Hashtable();

	public GridItem add(GridItem item) {
		return (GridItem) items.put(item.getX() + "." + item.getY(), item);
	}

	public GridItem get(int x, int y) {
		return (GridItem) items.get(x + "." + y);
	}
}
