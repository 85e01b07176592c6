package app.engine.mission;

import game.level.BoundCounter;

/**
 * Counters looked up by the position of their tile.
 */
public interface CounterRegistry {
	void add(BoundCounter counter);

	/**
	 * @return the counter whose tile is at (x, y), or null
	 */
	BoundCounter find(int x, int y);
}
