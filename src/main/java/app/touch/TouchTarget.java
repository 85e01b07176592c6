package app.touch;

/**
 * Receives touches, and the touch state changes of the nodes it owns.
 */
public interface TouchTarget {
    /** Returns whether the touch was handled. */
    boolean onTouch(TouchEvent event, int x, int y);

    void onTouchStateChanged(TouchEvent node, int oldState, int newState);
}
