/*
 * Callback interface for completion and for index changes on a named item.
 */
package game.level;

import app.draw.path.Listener;

public interface GameListener extends Listener {

	public void onDone();
	public void onChange(NamedItem source, int newIndex);
}
