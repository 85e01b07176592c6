package app.ref;

/**
 * An object that counts the owners holding it (see References).
 */
public interface ReferenceHolder {
    void acquire(Object owner);

    void release(Object owner);
}
