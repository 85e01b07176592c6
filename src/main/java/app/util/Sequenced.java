package app.util;

/**
 * Marks an object that hands out sequence numbers.
 */
public interface Sequenced {
}
