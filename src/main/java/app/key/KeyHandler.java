package app.key;

/**
 * Receives key events.
 */
public interface KeyHandler {
    void onKeyEvent(KeyEvent event);
}
