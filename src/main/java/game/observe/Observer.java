package game.observe;

import game.level.MissionBase;

/**
 * Told when a mission changes state.
 */
public interface Observer
{
	void notifyState(MissionBase mission, int state);
}
