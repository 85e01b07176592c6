package app.element.base;

import app.text.layout.FontFace;
import app.ui.text.TextLabel;

/**
 * A label: a list of texts, such as the lines of a text or the frames of a changing caption.
 * Subclasses fill the list or override getLength and getText.
 */
public abstract class LabelBase {
	/** No text at all. */
	public static final TextLabel EMPTY = new TextLabel();
	/** One empty text. */
	public static final TextLabel BLANK = withTexts(new String[] { "" });
	public static final TextLabel DEFAULT = EMPTY;
	public static final TextLabel DEFAULT_STYLE = EMPTY;

	protected String[] texts;

	private static TextLabel withTexts(String[] texts) {
		TextLabel label = new TextLabel();
		label.texts = texts;
		return label;
	}

	public int getLength() {
		return texts == null ? 0 : texts.length;
	}

	/** The text at index, or null outside the list. */
	public String getText(int index) {
		return index < 0 || index >= getLength() ? null : texts[index];
	}

	public final int getLineCount() {
		return getLength();
	}

	public final String getLine(int index) {
		return getText(index);
	}

	public final String getTextAt(int index) {
		return getText(index);
	}

	public final String lookup(int index) {
		return getText(index);
	}

	/** Appends the text at index; nothing when there is none. */
	public void appendTo(StringBuffer buffer, int index) {
		String s = getText(index);
		if (s != null) buffer.append(s);
	}

	/** Hands every text to the face, so it can prepare their chars. */
	public void visit(FontFace face) {
		int n = getLength();
		for (int i = 0; i < n; ++i) {
			String s = getText(i);
			if (s != null) face.accept(s);
		}
	}
}
