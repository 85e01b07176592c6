/*
 * Named rule whose label defaults to its name when none is given. evaluateAll runs the subclass's
 * evaluateOne against each handler and keeps the largest result.
 */
package game.level;

public abstract class MatchRule
{
	private final String name;
	private final String label;
	
	public MatchRule(String name, String label)
	{
		this.name = name;
		
		if(label != null)
			this.label = label;
		else
			this.label = name;
	}
	
	public final String getName() { return name; }
	
	protected abstract int evaluateOne(String name, int curLimit, int orig, RuleHandler handler);
	
	/**
	 * A null or empty list returns orig unchanged; otherwise the result never falls below orig.
	 * Example: orig 5 and results 3 and 7 give 7.
	 */
	public int evaluateAll(String name, int curLimit, int orig, RuleHandler[] list)
	{
		if(list != null)
		{
			int best = orig;
			
			for(int n = 0; n < list.length; n++)
			{
				int newLimit = evaluateOne(name, curLimit, orig, list[n]);
				
				if(newLimit > best)
					best = newLimit;
			}
			
			orig = best;
		}
		
		return orig;
	}
}
