/*
 * Listener that a MatchRule can ask to clamp a computed limit; it also has a flush step.
 */
package game.level;

import app.draw.path.Listener;

public interface RuleHandler extends Listener
{
	public int clampTo(MatchRule rule, int orig, int value);
	
	public void flush();
}
