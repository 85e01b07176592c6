/*
 * Holds two fixed values and a result that stays null until setResult runs; by default
 * DataStore.merge sets the result to second.
 */
package game.store;

/**
 * Two values to merge, and the merged result.
 */
public class ValuePair
{
	private final Object first, second;
	private Object result;

	public ValuePair(Object first, Object second)
	{
		this.first = first;
		this.second = second;
	}

	public final Object first() { return first; }
	public final Object second() { return second; }
	public final Object getResult() { return result; }
	public final void setResult(Object result) { this.result = result; }
}
