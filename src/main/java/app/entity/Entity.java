package app.entity;

/**
 * An object with flag bits.
 */
public interface Entity {
    boolean hasFlag(int flag);
}
