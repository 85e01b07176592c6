/*
 * Maps numeric type codes to Java primitive arrays and element sizes, and converts float arrays to
 * and from delimited text. The low bits of a code select the type, 0 byte through 5 double in the
 * same order as elementSizes, while bits 0x80 and 0x40 are flags that baseTypeOf strips and
 * isKnownFormat tests. allocate, and create through it, return null for any other base type.
 */
package app.util.bits;

import app.text.StringUtil;

/** Generic operations related to primitive element arrays */
public abstract class BufferFactory {

	private static final int[] elementSizes = {1, 2, 4, 8, 4, 8};

	public static int boolToInt(boolean b) {
		return b ? 1 : 0;
	}

	// type codes: 0 byte, 1 short, 2 int, 3 long, 4 float, 5 double
	public static Object allocate(int code, int count) {
		switch (baseTypeOf(code)) {
			case 0:
				return new byte[count];
			case 1:
				return new short[count];
			case 2:
				return new int[count];
			case 3:
				return new long[count];
			case 4:
				return new float[count];
			case 5:
				return new double[count];
			default:
				return null;
		}
	}

	public static Object create(int code, int count) {
		return allocate(code, count);
	}

	// strips the two high flag bits of a type code
	public static int baseTypeOf(int code) {
		return code & ~0xc0;
	}

	/**
	 * Returns the type code matching the array's class, or -1 for anything else.
	 */
	public static int elementCount(Object p) {
		if (p instanceof byte[]) {
			return 0;
		}
		if (p instanceof short[]) {
			return 1;
		}
		if (p instanceof int[]) {
			return 2;
		}
		if (p instanceof long[]) {
			return 3;
		}
		if (p instanceof float[]) {
			return 4;
		}
		if (p instanceof double[]) {
			return 5;
		}
		return -1;
	}

	public static int sizeOf(int type) {
		return elementSizes[baseTypeOf(type)];
	}

	public static boolean isNonZero(int q) {
		return q != 0;
	}

	public static boolean isKnownFormat(int type) {
		return (type & 0x80) != 0;
	}

	public static float[] parseFloats(String ap, int ql, char delim) {
		if (ql == 0) {
			// A zero count is taken from the text: "1,2,3" has two commas, so three values.
			ql = StringUtil.countChar(ap, delim) + 1;
		}
		float[] qm = new float[ql];

		int q = 0;
		int i = 0;
		for (; i < ql; i++) {
			q = ap.indexOf(delim);
			if (q == -1) {
				qm[i] = Float.parseFloat(ap.substring(0, ap.length()));
			} else {
				qm[i] = Float.parseFloat(ap.substring(0, q));
				ap = ap.substring(q + 1);
			}
		}
		return qm;
	}

	public static String formatFloats(
	        float[] qm, int start, int q, char delim) {

		StringBuffer ap = new StringBuffer();
		// qMax is the last index written, so q must be at least 1; no delimiter follows the last
		// value.
		int qMax = (start + q) - 1;
		for (int i = start; i < qMax; i++) {
			ap.append(qm[i]);
			ap.append(delim);
		}
		ap.append(qm[qMax]);
		return ap.toString();
	}

}
