/*
 * Static string helpers for reading terminated strings from a DataInput, numbered-placeholder
 * formatting, joining, searching, splitting and integer-list parsing, plus Latin-1 character
 * filters. Formatting borrows StringBuffers from a static stack indexed by depth, and each
 * obtainBuffer must be paired with a release in nesting order.
 */
package app.text;

import app.lib.engine.chars.CharFilter;
import app.lib.engine.chars.CharRange;
import app.i18n.CharSet;
import app.util.ArrayUtil;
import app.frame.FrameSelector;
import app.util.Itemset;
import app.lib.engine.res.ResourceIds;
import app.strings.StringTable;
import app.util2.StringBufferUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.IOException;

public class StringUtil {
	// Arguments for formatOne() and formatOneInto().
	private static final Object[] formatArgs = new Object[1];

	public static final CharSet printableAscii = new CharRange(' ', '~');

	public static final CharFilter latin1Printable = new CharSet(new CharFilter[] {
			printableAscii, new CharRange('\u00a1', '\u00ff') });

	public static final CharSet latin1Filtered = new CharSet(
			new CharFilter[] {
					printableAscii,
					new CharRange('\u00a1', '\u00a1'),
					new CharRange('\u00bf', '\u00ff') });

	/**
	 * Reads through readUntil, so CRLF line endings come back without the '\r'.
	 */
	public static String readLine(DataInput input) throws IOException {
		return readUntil(input, '\n');
	}

	/**
	 * Bytes up to a zero byte are decoded as UTF-8; the zero byte is consumed but not kept.
	 * DataInput.readByte throws EOFException if the input ends before the zero byte.
	 */
	public static final String readCString(DataInput input) throws IOException {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		while (true) {
			byte c = input.readByte();
			if (c == 0)
				break;
			os.write(c);
		}

		return new String(os.toByteArray(), "UTF-8");
	}

	/**
	 * Each byte is widened to a char from 0 to 255 with no charset decoding, and the terminator is
	 * consumed but not returned. One trailing '\r' is stripped, so "ab\r\n" with term '\n' gives
	 * "ab".
	 */
	public static String readUntil(DataInput input, char term) throws IOException {
		int n = 0;
		String res = "";
		while (true) {
			char chr = (char) input.readUnsignedByte();
			if (chr == term)
				break;
			res += chr;
			n++;
		}

		// Handle files with CRLF line delimiters
		if (n > 0 && res.charAt(n - 1) == '\r')
			res = res.substring(0, n - 1);
		return res;
	}

	// Pool of local string buffers.
	// Used by format() and formatOne() to avoid excessive allocations.
	private static int bufferDepth = 0;
	/**
	 * At most 8 buffers can be borrowed at once, and every obtainBuffer() needs a matching
	 * release.
	 */
	private static final StringBuffer[] bufferPool = new StringBuffer[8];

	private static char[] scratchChars = new char[32];

	// English letter frequencies (percent), a to z.
	private static final float[] letterFrequencies = { 8.167F, 1.492F, 2.782F, 4.253F, 12.702F, 2.228F, 2.015F,
			6.094F, 6.966F, 0.153F, 0.772F, 4.025F, 2.406F, 6.749F, 7.507F, 1.929F, 0.095F, 5.987F, 6.327F, 9.056F,
			2.758F, 0.978F, 2.36F, 0.15F, 1.974F, 0.074F };
	private static final float letterFrequencyTotal = ArrayUtil.sum(letterFrequencies, 0,
			letterFrequencies.length);

	// Borrow local string buffer. Return using releaseBuffer().
	public static StringBuffer obtainBuffer() {
		// Buffers are created lazily and then reused. The returned buffer is emptied and belongs
		// to the caller until the matching release lets the next obtain at that depth reuse it.
		if (bufferPool[bufferDepth] == null)
			bufferPool[bufferDepth] = new StringBuffer();
		StringBuffer str = bufferPool[bufferDepth++];
		str.setLength(0);
		return str;
	}

	public static void releaseBuffer() {
		bufferDepth--;
	}

	public static void releaseBuffers(int n) {
		bufferDepth -= n;
	}

	public static void appendPadded(StringBuffer buf, int index, int limit,
			char[] chars, int charIndex) {
		StringBufferUtil.copyChars(buf, index, limit, chars, charIndex);
	}

	public static String joinWithGap(String s1, String s2) {
		return s1 + "  " + s2;
	}

	/**
	 * Writes the results back into src, so the caller's array is changed.
	 */
	public static String[] prefixAll(String[] src, String prefix) {
		return prefixInto(src, src, prefix);
	}

	/**
	 * dst needs at least src.length slots; for example, prefix "x" on {"a","b"} gives {"xa","xb"}.
	 */
	public static String[] prefixInto(String[] src, String[] dst, String prefix) {
		for (int i = 0; i < src.length; i++)
			dst[i] = prefix + src[i];
		return dst;
	}

	public static String formatOne(String fmt, Object obj0) {
		formatArgs[0] = obj0;
		return format(fmt, formatArgs);
	}

	// Format string containing numbered arguments, such as "Value: %0".
	// Integer, Float and StringBuffer args are inserted by value, others as objects.
	public static String format(String fmt, Object[] args) {
		// One buffer per nesting depth is reused instead of allocating one per call, and toString
		// copies the result out of it.
		StringBuffer buf = obtainBuffer();
		buf.setLength(0);
		buf.append(fmt);
		formatInPlace(buf, args);
		releaseBuffer();
		return buf.toString();
	}

	public static void formatOneInto(StringBuffer buf, Object obj0) {
		formatArgs[0] = obj0;
		formatInPlace(buf, formatArgs);
	}

	/**
	 * Scans for '%', reads the decimal digits after it as an index into args, and replaces the '%'
	 * and its digits with that argument. For example, "Value: %0" with {5} deletes "%0" and
	 * inserts 5, giving "Value: 5". A '%' with no digits is deleted and the following character
	 * skipped, so "%%0" becomes the literal text "%0".
	 */
	public static void formatInPlace(StringBuffer buf, Object[] args) {
		int len = buf.length();
		int index = 0;
		// len is re-read after each pass because substitutions change the buffer length.
		for (; index < len; len = buf.length()) {
			int indexSpec = indexOfChar(buf, '%', index);
			if (indexSpec == -1)
				break;
			int digitStart = indexSpec + 1;
			int argIndex = 0;
			// Parse index value one digit at a time.
			for (index = digitStart; index < len; index++) {
				int ch = buf.charAt(index);
				// Finish when no more digits.
				if (!Character.isDigit((char) ch))
					break;
				ch -= '0'; // 0..9
				argIndex = argIndex * 10 + ch;
			}

			// If no digits follow '%', remove it and continue.
			if (index == digitStart) {
				buf.deleteCharAt(indexSpec);
				continue;
			}

			// Several digits form one index, so "%12" reads args[12]; an index past the end of
			// args throws ArrayIndexOutOfBoundsException.
			Object obj = args[argIndex];
			// If null value provided, leave the specifier in place and continue.
			if (obj == null)
				continue;

			// Remove %# and insert value.
			buf.delete(indexSpec, index);
			if (obj instanceof Integer)
				buf.insert(indexSpec, ((Integer) obj).intValue());
			else if (obj instanceof Float)
				buf.insert(indexSpec, ((Float) obj).floatValue());
			else if (obj instanceof StringBuffer)
				insertAt(buf, indexSpec, (StringBuffer) obj);
			else
				buf.insert(indexSpec, obj);
			// Shifts index by the change in length so that it lands just after the inserted text,
			// which is never rescanned. In the example, index 9 plus (8 - 9) gives 8.
			index += buf.length() - len;
		}
	}

	// Copy list into a new array, or return null if the list is empty.
	public static String[] toStringArray(Itemset list) {
		int size = list.size();
		if (size == 0)
			return null;
		String[] a = new String[size];
		list.copyInto(a);
		return a;
	}

	public static String joinList(Itemset list, char termChar) {
		String[] a = new String[list.size()];
		list.copyInto(a);
		return joinWithChar(a, termChar);
	}

	public static String joinWithChar(String[] a, char termChar) {
		return joinWith(a, "" + termChar);
	}

	/**
	 * An empty array gives ""; otherwise cs goes only between elements, so {"a","b","c"} with ", "
	 * gives "a, b, c".
	 */
	public static String joinWith(String[] a, String cs) {
		String str = "";
		int last = a.length - 1;
		if (last < 0)
			return str;
		for (int i = 0; i < last; i++)
			str += a[i] + cs;
		str += a[last];
		return str;
	}

	public static int indexOfString(Itemset list, String s) {
		return indexOfFrom(list, 0, list.size(), s);
	}

	/**
	 * Checks count entries starting at start and skips null entries. s must be non-null, because
	 * it is compared with compareTo unless it is the very same object as the entry.
	 */
	public static int indexOfFrom(Itemset list, int start, int count, String s) {
		int limit = start + count;
		for (int i = start; i < limit; i++) {
			String s2 = (String) list.get(i);
			if ((s2 != null && (s == s2 || s.compareTo(s2) == 0)))
				return i;
		}

		return -1;
	}

	public static int indexOfArray(String[] a, String s) {
		return indexOfInRange(a, 0, a.length, s);
	}

	public static int indexOfInRange(String[] a, int start, int count, String s) {
		int limit = start + count;
		for (int i = start; i < limit; i++) {
			String s2 = a[i];
			if (s2 != null && (s == s2 || s.compareTo(s2) == 0))
				return i;
		}

		return -1;
	}

	public static boolean containsString(Itemset list, String s) {
		int n = indexOfString(list, s);
		return n != -1;
	}

	/**
	 * For example, ("item", 3, 2) gives {"item3","item4"}; a null prefix gives bare numbers.
	 */
	public static String[] numberedStrings(String prefix, int begin, int numItems) {
		String[] array = new String[numItems];
		for (int i = 0; i < numItems; i++) {
			int index = i + begin;
			if (prefix == null)
				array[i] = Integer.toString(index);
			else
				array[i] = prefix + Integer.toString(index);
		}

		return array;
	}

	public static int countChar(String str, char chr) {
		int count = 0;
		int pos = str.indexOf(chr); // first occurrence
		while (pos != -1) {
			count++;
			pos++;
			pos = str.indexOf(chr, pos); // next occurrence
		}

		return count;
	}

	/**
	 * Returns null for an empty list, unlike joinWith, which returns "".
	 */
	public static String joinInts(FrameSelector intList, String termStr) {
		int size = intList.size();
		if (size == 0)
			return null;
		String[] a = new String[size];
		for (int i = 0; i < size; i++)
			a[i] = Integer.toString(intList.get(i));

		return StringUtil.joinWith(a, termStr);
	}

	/**
	 * With requiresDelim true, spaces and tabs are removed from tokens; with false, every
	 * character other than the terminator is kept.
	 */
	public static String[] splitTokens(String str, char termChar, boolean requiresDelim) {
		StringSplitter split = requiresDelim
				? new StringSplitter(str, termChar)
				: new StringSplitter(str, termChar, null);
		return split.getTokens();
	}

	public static Itemset splitToList(String str, char termChar, boolean requiresDelim) {
		String[] tokens = splitTokens(str, termChar, requiresDelim);
		Itemset list = new Itemset(tokens.length);
		list.addAll(tokens);
		return list;
	}

	public static StringBuffer appendAll(StringBuffer buf, StringBuffer buf2) {
		int len = buf2.length();
		for (int i = 0; i < len; i++)
			buf.append(buf2.charAt(i));
		return buf;
	}

	public static boolean hasPlaceholder(String s) {
		return hasFormatSpecifier(s);
	}

	/**
	 * Only the first '%' is checked, so "50% off %0" returns false; a '%' as the last character
	 * also returns false.
	 */
	public static boolean hasFormatSpecifier(String s) {
		int pos = s.indexOf('%');
		return pos != -1 && pos < s.length() - 1
				&& Character.isDigit(s.charAt(pos + 1));
	}

	/**
	 * Returns -1 when chr is absent or when begin is at or beyond the end.
	 */
	public static int indexOfChar(StringBuffer buf, char chr, int begin) {
		int len = buf.length();
		for (int i = begin; i < len; i++)
			if (buf.charAt(i) == chr)
				return i;
		return -1;
	}

	/**
	 * Inserting at pos + i keeps buf2's order; for example, "bc" inserted at 1 into "ad" gives
	 * "abcd".
	 */
	public static StringBuffer insertAt(StringBuffer buf, int pos, StringBuffer buf2) {
		int len = buf2.length();
		for (int i = 0; i < len; i++)
			buf.insert(pos + i, buf2.charAt(i));
		return buf;
	}

	// matchFlag: 1 = starts with, 2 = ends with, 3 = contains, else equals.
	public static boolean matches(String str1, String str2, int matchFlag) {
		// Two nulls match and a single null never does; otherwise matchFlag picks the test.
		boolean b = false;
		if (str1 != null && str2 != null) {
			switch (matchFlag) {
			case 1:
				b = str1.startsWith(str2);
				break;
			case 2:
				b = str1.endsWith(str2);
				break;
			case 3:
				b = str1.indexOf(str2) != -1;
				break;
			default:
				b = str1.equals(str2);
			}
		} else {
			b = str1 == str2;
		}

		return b;
	}

	public static String[] collectStrings(StringTable tab, int group, int flags) {
		// Bit 1 is always added to the caller's flags.
		flags |= 1;
		String s;
		Itemset list = null;
		int index = 0;
		// Reads ids for index 0, 1, 2 and so on in the group until the first missing string, so a
		// gap ends the list. Returns null when index 0 is missing.
		do {
			s = tab.getString(ResourceIds.composeId(group,
					index), flags);
			if (s != null) {
				if (list == null)
					list = new Itemset(16, 32);
				list.add(s);
				index++;
			}
		} while (s != null);

		if (list == null)
			return null;
		String[] array = new String[index];
		list.copyInto(array);
		return array;
	}

	// Append characters of chars that str doesn't already contain.
	public static String appendUniqueChars(String str, String chars) {
		StringBuffer buf = null;
		if (chars != null) {
			int len = chars.length();
			for (int i = 0; i < len; i++) {
				char ch = chars.charAt(i);
				// The indexOf check keeps only the first occurrence of a character within chars,
				// so str "ab" with chars "bcc" gives "abc".
				if ((str == null || str.indexOf(ch) == -1) && chars.indexOf(ch) == i) {
					if (buf == null)
						buf = str == null
								? new StringBuffer()
								: new StringBuffer(str);
					buf.append(ch);
				}

			}

		}

		// Returns the original str object, possibly null, when nothing was added.
		return buf == null ? str : buf.toString();
	}

	/**
	 * Counts delimiters to size the array, then parses each substring between them; for example,
	 * "3,14,15" with ',' gives {3, 14, 15}. Tokens are not trimmed, and Integer.parseInt throws
	 * NumberFormatException on any token that is not a plain integer.
	 */
	public static int[] parseIntList(String line, char delim) {
		int size = 0;
		int index = 0, end = 0;
		int len = line.length();

		// Count number of delimiters in line.
		int pos = 0;
		while (pos != -1) {
			pos++;
			pos = line.indexOf(delim, pos);
			if (pos != -1)
				size++;
		}

		size++; // number of tokens
		int[] values = new int[size];

		// Parse integers.
		for (int i = 0; i < size; i++) {
			end = line.indexOf(delim, index + 1);
			// If at end of list, end becomes last position in line.
			if (end == -1)
				end = len;
			values[i] = Integer.parseInt(line.substring(index, end));
			index = end + 1;
		}

		return values;
	}

}
