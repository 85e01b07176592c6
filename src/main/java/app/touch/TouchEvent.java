package app.touch;

/**
 * A node that takes part in touch handling; its owner is told when its touch state changes.
 */
public interface TouchEvent {
}
