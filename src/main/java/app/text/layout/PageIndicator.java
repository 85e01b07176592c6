package app.text.layout;

/**
 * Marks which page of a paged menu is shown.
 */
public class PageIndicator {
	private int index;

	public void setIndex(int index) {
		this.index = index;
	}

	public final int getIndex() {
		return index;
	}
}
