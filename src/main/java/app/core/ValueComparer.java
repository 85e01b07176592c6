package app.core;

public class ValueComparer {
	/** True for two nulls or two equal values. */
	public static boolean areEqual(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}
}
