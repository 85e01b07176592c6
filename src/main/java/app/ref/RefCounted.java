package app.ref;

/**
 * An object that counts the holders referencing it. A holder that swaps references goes through
 * retainRef and releaseRef, which count by default through retain and release.
 */
public interface RefCounted {
	/**
	 * @return the count after adding one.
	 */
	int retain();

	void release();

	default void retainRef(Object owner) {
		retain();
	}

	default void releaseRef(Object owner) {
		release();
	}
}
