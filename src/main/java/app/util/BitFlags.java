package app.util;

/**
 * Static tests and updates of bits in int flag words.
 */
public final class BitFlags {
	private BitFlags() {
	}

	/** True when every bit of mask is set in flags. */
	public static boolean isSet(int flags, int mask) {
		return (flags & mask) == mask;
	}

	/** The flags with the bits of mask set or cleared. */
	public static int set(int flags, int mask, boolean on) {
		return on ? flags | mask : flags & ~mask;
	}

	public static int setBits(int flags, int mask, boolean on) {
		return set(flags, mask, on);
	}
}
