package com.game.engine.event;

/**
 * Receives element events: a code with its value.
 */
public interface ElementListener {
    void onEvent(EventArgs args, int code, Object value);
}
