package app.ref;

/**
 * Moves a counted reference from an old target to a new one.
 */
public final class RefHelper {
	private RefHelper() {
	}

	/**
	 * The new target is retained before the old one is released, so swapping a target for itself
	 * never lets its count reach zero. Returns the new target for the holder to store.
	 */
	public static Object swapRef(Object holder, Object newRef, Object oldRef) {
		if (newRef instanceof RefCounted)
			((RefCounted) newRef).retainRef(holder);
		if (oldRef instanceof RefCounted)
			((RefCounted) oldRef).releaseRef(holder);
		return newRef;
	}
}
