/*
 * Visitor that sums figures over visited Stage objects: score total, count and completed count,
 * plus a rank sum and level bonus for LevelCurve stages with a result. reset zeroes all of them.
 */
package game.level;

import app.base.engine.util.Visitor;

public class StatsCollector extends Visitor
{
	public int total;
	public int count;
	public int flaggedCount;
	public int bonus;
	public int rankSum;
	
	public final String tag;
	
	public StatsCollector(String idTag) 
	{
		tag = idTag;
	}
	
	@Override
	public int visit(Object obj)
	{
		// Non-Stage objects are ignored, and every visit returns 0.
		if(obj instanceof Stage)
			accumulate((Stage)obj);
		
		return 0;
	}
	
	public void accumulate(Stage item)
	{
		if(item instanceof LevelCurve)
		{
			LevelCurve level = (LevelCurve)item;
			int result = level.getResult();
			
			if(result != -1)
			{
				// A result of -1 means none; adding 1 makes result 0 count, so results 0 and 2
				// give a rank sum of 4.
				rankSum += result+1;
				bonus += level.getCurrentLevel();
			}
		}
		
		total += item.getScore();
		
		count++;
		
		if(item.isCompleted())
			flaggedCount++;
	}
	
	@Override
	public void reset()
	{
		total = count = bonus = rankSum = flaggedCount = 0;
	}
}
