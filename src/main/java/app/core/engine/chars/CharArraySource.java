package app.core.engine.chars;

/**
 * The chars of one array, in order. indexOf finds the first occurrence.
 */
public class CharArraySource extends CharSource {
	private final char[] chars;

	public CharArraySource(char[] chars) {
		this.chars = chars;
	}

	@Override
	public char charAt(int i) {
		return chars[i];
	}

	@Override
	public int indexOf(char ch) {
		for (int i = 0; i < chars.length; ++i) {
			if (chars[i] == ch) return i;
		}
		return -1;
	}

	@Override
	public int size() {
		return chars.length;
	}
}
