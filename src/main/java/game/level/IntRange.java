/*
 * Holds a start, an end and a length. The end and length are mutable fields, but only the length
 * has a setter, visible inside the package.
 */
package game.level;

public class IntRange
{
	private final int start;
	private int end;
	private int length;
	
	public IntRange(int start, int end, int length)
	{
		this.start = start;
		this.end = end;
		setLength(length);
	}
	
	public final int getDifficulty() { return start; }
	public final int getEnd() { return end; }
	public final int getCount() { return length; }
	
	void setLength(int len) { this.length = len; }
}
