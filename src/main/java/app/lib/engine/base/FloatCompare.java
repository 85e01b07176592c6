package app.lib.engine.base;

public class FloatCompare {
	/**
	 * Negative, zero or positive as a is below, equal to or above b.
	 */
	public static int compare(float a, float b) {
		return a < b ? -1 : (a > b ? 1 : 0);
	}
}
