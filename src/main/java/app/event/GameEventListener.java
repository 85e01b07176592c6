package app.event;

/**
 * A scene that follows the events of the running game.
 */
public interface GameEventListener {
}
