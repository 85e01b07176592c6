package app.attach;

import app.scene.LayoutNode;

/**
 * Something hung on a LayoutNode that follows its layout index. The defaults accept every change
 * and ignore the result, so listeners only override what they watch.
 */
public interface Attachment {
	default boolean onLayoutIndexChanged(LayoutNode node, int oldIndex, int newIndex) {
		return true;
	}

	default void onLayoutIndexSet(LayoutNode node, int oldIndex, int newIndex) {
	}
}
