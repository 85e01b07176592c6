package app.i18n;

import app.lib.engine.chars.CharFilter;

/**
 * The chars of its parts, one part after the other; a char found in two parts takes the index of
 * the first.
 */
public class CharSet extends CharFilter {
	private final CharFilter[] parts;

	public CharSet(CharFilter[] parts) {
		this.parts = parts;
	}

	protected CharSet() {
		this(new CharFilter[0]);
	}

	@Override
	public int size() {
		int n = 0;
		for (int i = 0; i < parts.length; i++)
			n += parts[i].size();
		return n;
	}

	@Override
	public char charAt(int i) {
		for (int p = 0; p < parts.length; p++) {
			int n = parts[p].size();
			if (i < n)
				return parts[p].charAt(i);
			i -= n;
		}
		throw new IndexOutOfBoundsException();
	}

	@Override
	public int indexOf(char ch) {
		int base = 0;
		for (int p = 0; p < parts.length; p++) {
			int i = parts[p].indexOf(ch);
			if (i != -1)
				return base + i;
			base += parts[p].size();
		}
		return -1;
	}
}
