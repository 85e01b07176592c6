package app.ref;

/**
 * Marks a node that others may hold through References.
 */
public interface Referenceable {
}
