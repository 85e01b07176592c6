package game.map;

import app.core.engine.resource.TypeRegistry;

/**
 * Item at a position (x, y) of a grid, with a namespace and a few int attributes. Attribute 0
 * holds the flags.
 */
public abstract class GridItem
{
	private final int x, y;
	private int namespace;
	private final int[] attributes = new int[4];
	private Object queue;

	public GridItem(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	protected abstract int getTypeCode();

	public final int getX() { return x; }
	public final int getY() { return y; }

	/**
	 * The index of the item within its type, which is its y.
	 */
	public final int getTypeIndex() { return y; }

	public final int getNamespace() { return namespace; }

	/**
	 * The name registered for (x, y), or "x_y" when none is.
	 */
	public String getTypeName()
	{
		String name = TypeRegistry.nameOf(x, y);
		return name != null ? name : x + "_" + y;
	}

	public final void setNamespace(int ns) { namespace = ns; }

	public final void setAttribute(int index, int value) { attributes[index] = value; }

	public final boolean testFlag(int flag) { return (attributes[0] & flag) != 0; }

	public final void setQueue(Object queue) { this.queue = queue; }

	public final Object getQueue() { return queue; }
}
