package app.pool;

import app.lib.engine.alloc.SlotAllocator;

public class ObjectPool {
	private final SlotAllocator slots;
	private final Recyclable[] items;
	private ReleaseListener listener;

	// Fixed-size object pool.
	// slots : Pool of available indices.
	// items : Objects indexed by pool slots.
	public ObjectPool(int nom) {
		slots = new SlotAllocator(nom);
		slots.setRecycling(true);
		items = new Recyclable[nom];
	}

	// Add an entity.
	// Return true if successful or false otherwise.
	public boolean add(Recyclable entity) {
		// Returns false when no slot is free; the entity is then not stored and keeps its dirty
		// mark.
		synchronized (slots) {
			int index = slots.allocate();
			if (index != -1) {
				entity.dirty = false;
				items[index] = entity;
			}

			return index != -1;
		}
	}

	// Free all slots and reset all held entities.
	public void clear() {
		synchronized (slots) {
			slots.clear();
			RecyclableArrays.resetAll(items);
		}
	}

	/**
	 * Empties the pool. Without a listener this is just clear(), and no callbacks run.
	 */
	public void drain() {
		if (listener == null) {
			clear();
		} else {
			// Call user-defined handler for each live entity.
			final SlotAllocator sl = slots;
			final Recyclable[] is = items;
			Recyclable e;
			int n;
			synchronized (sl) {
				n = sl.count();
			}

			while (n > 0) {
				// Each locked step takes one slot and re-reads the count, so objects added during
				// the drain are handed out too.
				synchronized (sl) {
					if (sl.count() == 0) break;
					int i = sl.take();
					e = is[i];
					is[i] = null;
					n = sl.count();
				}
				// The listener and reset run outside the lock, so other threads can use the pool
				// meanwhile.
				listener.onRelease(e);
				e.reset();
			}

		}
	}

	public void setListener(ReleaseListener listener) {
		this.listener = listener;
	}
}
