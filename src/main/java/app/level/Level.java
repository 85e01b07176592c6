package app.level;

import game.util.Marker;

/**
 * A level set being played, with its difficulty and stage id.
 */
public interface Level {
	int getDifficulty();

	Marker getLevelSet();

	int getStage();
}
