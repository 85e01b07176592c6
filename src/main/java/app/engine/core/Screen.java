package app.engine.core;

import app.util.IntList;

/**
 * Screen shown by the game.
 */
public interface Screen {
	IntList getSource();

	boolean hasFlag(int group, int flag);

	boolean isClosing();
}
