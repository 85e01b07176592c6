package app.layout;

/**
 * Decodes the direction that EntityPool.resolveLink reports between two nodes: 1 when the first
 * node is below the second, 2 when the second is below the first, 3 when they only share an
 * ancestor.
 */
public final class LayoutFlags {
	public static final int DIRECT = 1;
	public static final int REVERSE = 2;

	private LayoutFlags() {
	}

	public static boolean isDirect(int direction) {
		return direction == DIRECT;
	}

	public static boolean isReverse(int direction) {
		return direction == REVERSE;
	}
}
