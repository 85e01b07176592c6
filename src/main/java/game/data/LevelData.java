package game.data;

import game.level.GameListener;
import game.level.RuleHandler;

/**
 * Services that a level set session reports to: its listeners and rule handlers, and a number of
 * stages that can be enabled.
 */
public interface LevelData
{
	interface Stage
	{
		boolean isEnabled();
	}

	int count();

	Stage getStageAt(int index);

	GameListener[] getListeners();

	RuleHandler[] getRuleHandlers();
}
