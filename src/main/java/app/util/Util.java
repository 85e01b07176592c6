package app.util;

public final class Util {
	private Util() {
	}

	/**
	 * Tests the bits of value under mask. Mode 0: none is set, 1: any is set, 2: all are set.
	 */
	public static boolean matches(int value, int mask, int mode) {
		int bits = value & mask;
		switch (mode) {
			case 0: return bits == 0;
			case 1: return bits != 0;
			default: return bits == mask;
		}
	}
}
