/*
 * Splits a string into tokens at a terminator character and drops delimiter characters from inside
 * tokens: space and tab by default, none when delims is null. The constructor does all the work
 * and stores the result, and getTokens hands out copies of it.
 */
package app.text;

import app.util.Itemset;

public class StringSplitter {
	private String[] tokens;
	private int count = 0;

	private static char[] defaultDelims = { ' ', '\t' };

	public StringSplitter(String str, char termChar) {
		this(str, termChar, defaultDelims);
	}

	public StringSplitter(String str, char termChar, char[] delims) {
		Itemset list = new Itemset();
		StringBuffer buf = new StringBuffer();
		// Number of characters kept so far (never reset between tokens).
		int charCount = 0;

		int len = str.length();
		boolean isDelim;
		for (int i = 0; i < len; i++) {
			char ch = str.charAt(i);
			if (ch != termChar) {
				isDelim = false;
				if (delims != null) {
					for (int i2 = 0; i2 < delims.length; i2++)
						if (ch == delims[i2]) {
							isDelim = true;
							break;
						}
				}

				if (!isDelim) {
					buf.append(ch);
					charCount++;
				}
			}

			// A token is emitted at each terminator, or at the last character, once something has
			// been kept. For example, "a b,c" with ',' and the default delimiters gives "ab" and
			// "c".
			if (charCount > 0 && (ch == termChar || i == len - 1)) {
				list.add(buf.toString());
				buf = new StringBuffer();
			}
		}

		fillTokens(list);
	}

	private void fillTokens(Itemset list) {
		tokens = new String[list.size()];
		for (int i = 0; i < tokens.length; i++) {
			tokens[i] = (String) list.get(i);
		}
	}

	public String[] getTokens() {
		String[] copy = new String[tokens.length];
		System.arraycopy(tokens, 0, copy, 0, tokens.length);
		return copy;
	}
}
