package app.lib.engine.chars;

import app.i18n.CharSet;

/**
 * The chars from first to last, both included, in code order.
 */
public class CharRange extends CharSet {
	private final char first;
	private final char last;

	public CharRange(char first, char last) {
		this.first = first;
		this.last = last;
	}

	@Override
	public int size() {
		return last - first + 1;
	}

	@Override
	public char charAt(int i) {
		return (char) (first + i);
	}

	@Override
	public int indexOf(char ch) {
		return ch >= first && ch <= last ? ch - first : -1;
	}
}
