/*
 * Immutable pair of int values, read through its public final fields.
 */
package app.geometry;

public class IntPair {
	public final int first, second;

	public IntPair(int first, int second) {
		this.first = first;
		this.second = second;
	}
}
