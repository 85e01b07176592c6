package app.base.engine.util;

/**
 * Visits objects one at a time; visit returns a code the caller may use to stop early.
 */
public abstract class Visitor {
	public abstract int visit(Object o);

	public void reset() {
	}
}
