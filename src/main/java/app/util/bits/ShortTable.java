/*
 * ObjectTable whose entries are short arrays, each element taking two bytes in DataOutputStream's
 * big-endian order. entrySize is therefore twice the array length, and readEntry reads size / 2
 * values.
 */
package app.util.bits;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// wrapper for arrays of 16-bit elements
public class ShortTable extends ObjectTable {

	@Override
	protected Object readEntry(DataInputStream in, int size) throws IOException {
		// A size of 6 bytes yields three shorts.
		short[] s = new short[size / 2];
		for (int i = 0; i < s.length; i++) {
			s[i] = in.readShort();
		}
		return s;
	}

	@Override
	protected void writeEntry(int index, DataOutputStream out) throws IOException {
		short[] s = getShorts(index);
		for (short s2 : s) {
			out.writeShort(s2);
		}
	}

	@Override
	public int entrySize(int index) {
		return shortLength(index) * 2;
	}

	public int addShorts(short[] ap) {
		return add(ap);
	}

	public short[] getShorts(int index) {
		return (short[]) get(index);
	}

	public int shortLength(int index) {
		final short[] ap = getShorts(index);
		return (ap == null) ? 0 : ap.length;
	}

}
