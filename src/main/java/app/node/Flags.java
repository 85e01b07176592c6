package app.node;

public class Flags {
	public static boolean isSet(int flags, int mask) {
		return (flags & mask) != 0;
	}

	/** flags with the mask bits set when on is true, cleared otherwise. */
	public static int set(int flags, int mask, boolean on) {
		return on ? flags | mask : flags & ~mask;
	}
}
