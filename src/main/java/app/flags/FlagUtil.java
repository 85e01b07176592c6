/*
 * Tests whether any bit of the mask is set, not all of them.
 */
package app.flags;

public class FlagUtil {
	public static boolean hasBit(int flags, int bit) {
		return (flags & bit) != 0;
	}
}
