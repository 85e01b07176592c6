/*
 * Static helpers for bit arithmetic on ints and bytes: power-of-two tests and logs, set-bit
 * counts, alignment padding, flag masks, and XOR over a byte range. xorKeyed and xorIfMode change
 * the data only when the mode argument is 1, and then XOR every byte with the low byte of the
 * key's character sum.
 */
package app.util.bits;

// Primitive bit-based operations and properties
public class BitUtil {

	public static int exactLog2(int q) {
		if (!isPowerOfTwo(q)) {
			return -1;
		}
		return log2(q);
	}

	public static int nextPowerOfTwo(int q) {
		int p = 1;
		while (p < q) {
			p <<= 1;
		}
		return p;
	}

	public static int countSetBits(byte b) {
		return countMaskedBits(b, 1, 8);
	}

	public static int countMaskedBits(int num, int mask, int bits) {
		int res = 0;
		for (int i = 0; i < bits; i++) {
			if ((num & (mask << i)) != 0) {
				res++;
			}
		}
		return res;
	}

	public static final int alignmentPadding(int q, int alignment) {
		// Assumes alignment is a power of two: q 13 with alignment 8 gives p 5 and padding 3.
		final int p = q & (alignment - 1);
		if (p == 0) {
			return 0;
		}
		return alignment - p;
	}

	public static int log2(int val) {
		int log = 0;
		// (val - 1) & ~val keeps just the bits below the lowest set bit, so the loop counts
		// trailing zeros: 8 gives 0b111 and 3.
		for (int d = (val - 1) & ~val; d != 0; d >>>= 1)
			log++;
		return log;
	}

	public static boolean isPowerOfTwo(int q) {
		return (q & q-1) == 0;
	}

	public static boolean isZeroOrOne(int val) {
		return val == 0 || val == 1;
	}

	public static final void xorIfMode(
	        byte[] data, int start, int len, int el, String ap) {
		if (el == 1) xorBytes(data, start, len, (byte) sumChars(ap.toCharArray()));
	}

	public static int replicateBits(int qm, int ql) {
		int ap = 0;
		for (int i = 0; i < ql; i++) {
			// qm 1 with ql 3 gives 1 | 2 | 4, which is 7.
			ap |= qm << i;
		}
		return ap;
	}

	private static int sumChars(char[] cm) {
		int ap = 0;
		for (char c : cm) {
			ap += c;
		}
		return ap;
	}

	public static final void xorKeyed(
	        byte[] data, int start, int len, int el, String ap) {
		xorIfMode(data, start, len, el, ap);
	}

	public static final void xorBytes(byte[] data, int start, int len, byte b) {
		int p = start + len;
		for (; start < p; start++) {
			data[start] ^= b;
		}
	}

	/**
	 * flags with the bits of mask set or cleared.
	 */
	public static int setBit(int flags, int mask, boolean on) {
		return on ? flags | mask : flags & ~mask;
	}

	public static boolean testBit(int flags, int mask) {
		return (flags & mask) != 0;
	}

}
