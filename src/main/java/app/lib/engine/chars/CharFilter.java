package app.lib.engine.chars;

/**
 * An ordered set of chars: size() of them, charAt(i) the i-th, indexOf(ch) its position or -1.
 */
public abstract class CharFilter {
	public abstract int size();

	public abstract char charAt(int i);

	public abstract int indexOf(char ch);
}
