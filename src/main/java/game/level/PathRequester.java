/*
 * Tracks one path search at a time for a mission host. request starts a tracked play on the host's
 * display and records the target and a deadline in host elapsed time. isPending is true only while
 * the search flag is set and that deadline has not passed.
 */
package game.level;

import app.state.DirtyFlag;
import app.scene.nav.Navigator;

public class PathRequester
{
	private final MissionBase host;
	
	private int pendingTarget = -1;
	
	/**
	 * Static and shared by all instances: it receives the cost from playTracked and is read right
	 * after the call.
	 */
	private static final int[] scratch = new int[1];
	
	private DirtyFlag search = new DirtyFlag();
	private int deadline;
	
	public PathRequester(MissionBase host)
	{
		this.host = host;
	}
	
	public final boolean isPending()
	{
		if(!search.isSet() || (host.getElapsedTime() >= deadline))
			return false;
		
		return true;
	}
	
	public final boolean request(int startIndex, int targetIndex, int target, int upperLimit, boolean useTargetAsBound, int[] cost)
	{
		if(target == -1)
			return false;
		
		boolean isPending = isPending();
		
		// A pending search is kept when the new request allows a lower limit than the pending one.
		if(isPending && (upperLimit < search.getLimit()))
			return false;
		
		if(isPending || search.isSet())
			cancel();
		
		StageEntity disp = host.getDisplay();
		int limit;
		
		// playTracked sets the search flag when it starts a search; the flag is tested right
		// after.
		disp.playTracked(startIndex, target, 1.0f, 0.0f, upperLimit, useTargetAsBound, scratch, search);
		
		if(search.isSet())
		{
			pendingTarget = targetIndex;
			
			if(useTargetAsBound)
			{
				// With the target as bound there is no time limit, so the search stays pending
				// until cancel.
				limit = Integer.MAX_VALUE;
				deadline = Integer.MAX_VALUE;
			}
			else
			{
				limit = scratch[0];
				// Example: elapsed 100 and cost 30 give a deadline of 130.
				deadline = (int)(host.getElapsedTime() + limit);
			}
			
			if(cost != null)
				cost[0] = limit;
			
			return true;
		}
		
		return false;
	}
	
	public final boolean requestAny(int startIndex, int target, int upperLimit, boolean useTargetAsBound, int[] cost)
	{
		// -1 is stored as the pending target index.
		return request(startIndex, -1, target, upperLimit, useTargetAsBound, cost);
	}
	
	public void cancel()
	{
		search.clear();
	}
}
