package game.display;

import app.core.engine.audio.AudioLoader;

/**
 * Media source of a mission; its sounds are loaded through it.
 */
public abstract class DisplaySource extends AudioLoader
{
	/**
	 * @return the number of items the source holds
	 */
	public abstract int getCount();

	public abstract boolean isEmpty();
}
