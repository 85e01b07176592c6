package app.engine.core;

import app.event.Event;
import app.event.EventPath;
import app.event.EventQueue;

/**
 * The app's event system: scenes queue their events on it, and ask how many waiting events match
 * a name or a node path.
 */
public class EventSystem {
	private final EventQueue queue = new EventQueue();

	public EventQueue getQueue() {
		return queue;
	}

	/**
	 * The waiting events from index from on whose name is name (any name when null).
	 */
	public int countMatches(String name, int from) {
		return count(null, name, from);
	}

	/**
	 * The waiting events whose payload is a node path under path, and whose name is name (any name
	 * when null).
	 */
	public int countPathHits(EventPath path, String name) {
		return count(path, name, 0);
	}

	private int count(EventPath path, String name, int from) {
		int count = 0;
		int size = queue.size();
		boolean open = queue.isOpen();
		queue.setOpen(true);
		// Each event is taken and queued again, so the queue keeps its order.
		for (int i = 0; i < size; i++) {
			Event event = queue.poll();
			if (i >= from && (name == null || name.equals(event.name)) && (path == null
					|| event.payload instanceof EventPath && path.matches((EventPath) event.payload))) {
				count++;
			}
			queue.enqueue(event);
		}
		queue.setOpen(open);
		return count;
	}
}
