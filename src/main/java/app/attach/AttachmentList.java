/*
 * Combines a node's attachments into a single Attachment, forwarding each index-change query and
 * index-set notice to every item in list order and merging their answers into one.
 */
package app.attach;

import java.util.ArrayList;

import app.scene.LayoutNode;

/**
 * Several attachments of one node, notified in the order they were added.
 */
public class AttachmentList implements Attachment {
	private final ArrayList<Attachment> items;

	public AttachmentList(int capacity, int grow) {
		// The initial capacity is the larger of the two arguments; for example, (4, 8) reserves 8
		// slots.
		items = new ArrayList<Attachment>(Math.max(capacity, grow));
	}

	public void add(Attachment attachment) {
		items.add(attachment);
	}

	public void remove(Attachment attachment) {
		// Only the first equal entry goes, so an attachment added twice stays once and is still
		// notified.
		items.remove(attachment);
	}

	public boolean contains(Attachment attachment) {
		return items.contains(attachment);
	}

	public Attachment get(int index) {
		return items.get(index);
	}

	public int size() {
		return items.size();
	}

	@Override
	public boolean onLayoutIndexChanged(LayoutNode node, int oldIndex, int newIndex) {
		// Every attachment is asked; one refusal vetoes the change.
		boolean accepted = true;
		for (int i = 0; i < items.size(); i++)
			if (!items.get(i).onLayoutIndexChanged(node, oldIndex, newIndex))
				accepted = false;
		return accepted;
	}

	@Override
	public void onLayoutIndexSet(LayoutNode node, int oldIndex, int newIndex) {
		for (int i = 0; i < items.size(); i++)
			items.get(i).onLayoutIndexSet(node, oldIndex, newIndex);
	}
}
