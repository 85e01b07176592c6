package game.store;

import app.game.hud.ResourceTree;

/**
 * Converts the values of one category of a store to and from their stored form. By default
 * merging two values keeps the second, the newer one.
 */
public abstract class DataStore
{
	private final ResourceTree store;
	private final String[] keys;
	private final int category;

	public DataStore(ResourceTree store, String[] keys, int category)
	{
		this.store = store;
		this.keys = keys;
		this.category = category;
	}

	public boolean accepts(int category) { return category == this.category; }

	protected abstract Object encode(int category, Object value);

	protected abstract Object decode(Object stored, StoreHandle handle);

	public void merge(StoreHandle handle, int category, Object values)
	{
		ValuePair pair = (ValuePair)values;
		pair.setResult(pair.second());
	}
}
