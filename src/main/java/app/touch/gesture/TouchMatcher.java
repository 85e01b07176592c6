/*
 * Lets a matcher test whether a pooled event applies to it and begin handling it.
 */
package app.touch.gesture;

import app.pool.Recyclable;

public interface TouchMatcher {
	public boolean matches(Recyclable recyclable);
	public void begin(Recyclable recyclable);
}
