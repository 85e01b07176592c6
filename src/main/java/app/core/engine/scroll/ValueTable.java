package app.core.engine.scroll;

/**
 * Int values read and written by index.
 */
public interface ValueTable {
	public int getValue(int index);
	public void setValue(int index, int value);
}
