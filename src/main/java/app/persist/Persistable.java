package app.persist;

/**
 * Marks state that is saved with the app's data and read back from it.
 */
public interface Persistable {
}
