package engine.util;

public final class Bits {
	private Bits() {
	}

	/** True when any bit of flag is set in value. */
	public static boolean hasFlag(int value, int flag) {
		return (value & flag) != 0;
	}
}
