package game.engine.core.util;

/**
 * Something found in a list by its type id.
 */
public interface Measurable {

    int getTypeId();
}
