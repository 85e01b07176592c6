package app.util2;

public class StringBufferUtil {
	/**
	 * Copies the chars of buf from begin up to end into dst, starting at dstBegin.
	 */
	public static void copyChars(StringBuffer buf, int begin, int end, char[] dst, int dstBegin) {
		buf.getChars(begin, end, dst, dstBegin);
	}
}
