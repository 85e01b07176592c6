package app.engine.core;

import app.base.engine.core.ScreenGroup;

/**
 * A request of the game to switch screens: the action flags and the screen to open.
 */
public class ScreenRequest extends ScreenGroup {

    public ScreenRequest(int action, ScreenInfo info) {
        super(action, info);
    }
}
