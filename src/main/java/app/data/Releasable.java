package app.data;

/**
 * An object that lets go of what it holds on release, and can be copied.
 */
public interface Releasable {
    void release();

    Object copy();

    /**
     * Clearing a releasable object releases it.
     */
    default void clear() {
        release();
    }
}
