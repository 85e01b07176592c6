/*
 * Rule that caps a value at maxSpan for the single key it matches, and lets a handler adjust the
 * capped value.
 */
package game.level;

public class MaxLengthRule extends MatchRule
{
	private final String key;
	private final int maxSpan;
	
	public MaxLengthRule(String name, String label, String key, int maxSpan)
	{
		super(name, label);
		
		this.key = key;
		this.maxSpan = maxSpan;
	}
	
	@Override
	protected int evaluateOne(String name, int curLimit, int orig, RuleHandler handler)
	{
		// name must not be null. Example: maxSpan 10, orig 12, curLimit 5 gives a diff of 7, under
		// 10, so the result is 10. A diff of 10 or more returns orig.
		if(name.equals(key))
		{
			final int diff = orig - curLimit;
			
			if(diff < maxSpan)
			{
				int newLimit;
				
				if(orig >= maxSpan)
					newLimit = maxSpan;
				else
					newLimit = orig;
				
				if(handler != null)
					newLimit = handler.clampTo(this, curLimit, newLimit);
				
				return newLimit;
			}
		}
		
		return orig;
	}
}
