/*
 * Extends level scoring so each finished level also records deaths for enemy type 20006 against
 * the goals and displays. It also keeps a bomb counter that notifyBomb raises.
 */
package app.entity;

import property.bag.PropertyBag;
import game.level.LevelScores;
import game.level.MatchRule;
import game.level.MissionBase;
import game.level.RuleHandler;
import game.level.StatsCollector;
import app.util.IntList;

public class KillCounter extends LevelScores
{
	private int kills;
	public KillCounter(PropertyBag settings, int index)
	{
		super(settings, index);
	}
	
	@Override
	public void recordLevelResult(MissionBase stats, StatsCollector logger, StatsCollector recorder,
		MatchRule[] goals, RuleHandler[] displays)
	{
		super.recordLevelResult(stats, logger, recorder, goals, displays);
		// Arguments 0, 19 and 1 span the enemy states registered in GroundLevel.onCreated.
		IntList deadEnemies = new IntList(IntList.rangeStep(20006, 
			0, 19, 1));
		recordDeaths(deadEnemies, goals, displays);
	}
	
	public final void notifyBomb()
	{
		kills++;
	}
}
