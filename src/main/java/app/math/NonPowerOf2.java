package app.math;

/**
 * Helpers for sizes that are not powers of two.
 */
public final class NonPowerOf2 {
	private NonPowerOf2() {
	}

	/** The smallest power of two at or above v; 1 for v below 2. */
	public static int ceil2(int v) {
		int p = 1;
		while (p < v) p <<= 1;
		return p;
	}
}
