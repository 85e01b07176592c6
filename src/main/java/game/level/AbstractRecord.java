/*
 * Common base of copyable, ordered records; it holds no state itself.
 */
package game.level;

import app.core.Copyable;
import game.util.Ordered;

public abstract class AbstractRecord implements Copyable, Ordered
{
	protected AbstractRecord() { }
	protected AbstractRecord(AbstractRecord item) { }
}
