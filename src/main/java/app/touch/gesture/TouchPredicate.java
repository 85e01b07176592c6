/*
 * A filter that accepts each matcher whose matches call returns true for the event given to
 * setTarget; accept casts every candidate to TouchMatcher.
 */
package app.touch.gesture;

import app.base.engine.util.Filter;
import app.pool.Recyclable;

public class TouchPredicate extends Filter {
	private Recyclable target;

	@Override
	public final boolean accept(Object obj) {
		return ((TouchMatcher)obj).matches(target);
	}

	public void setTarget(Recyclable recyclable) {
		this.target = recyclable;
	}

}
