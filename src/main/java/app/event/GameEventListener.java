package app.event;

/**
 * A scene that follows the events of the running game: the source's state changes and the
 * touches it passes on (true when the listener consumed the touch).
 */
public interface GameEventListener {
	void onStateChanged(Object source, int state);

	boolean onTouch(EventSource source, int arg, int action);
}
