package app.text.layout;

import app.scene.LayoutNode;

/**
 * The page marks of a paged list, one child of a row per page; the mark of the current page is
 * shown at full opacity, the others dimmed.
 */
public class PageIndicator {
	private final LayoutNode marks;

	public PageIndicator(LayoutNode marks) {
		this.marks = marks;
	}

	public void setIndex(int index) {
		int count = marks.getChildCount2();
		for (int i = 0; i < count; i++) {
			marks.getChildAtSlot(i).setOpacity(i == index ? 255 : 96);
		}
	}
}
