package game.store;

/**
 * Entry of a store: its path and its current value.
 */
public class StoreHandle
{
	private final String path;
	private Object value;

	public StoreHandle(String path, Object value)
	{
		this.path = path;
		this.value = value;
	}

	public final String getPath() { return path; }
	public final Object getValue() { return value; }
	public final void setValue(Object value) { this.value = value; }
}
