/*
 * ObjectTable whose entries are byte arrays, each serialized as its raw bytes. A null entry
 * reports length 0, so it is written as an empty entry and read back as null by ObjectTable.load.
 */
package app.util.bits;

import app.persist.StreamUtil;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// wrapper for arrays of bytes
public class ByteTable extends ObjectTable {

	public ByteTable() {
		super();
	}

	public ByteTable(byte[] data) {
		super(data);
	}

	@Override
	protected Object readEntry(DataInputStream in, int size) throws IOException {
		byte[] ap = new byte[size];
		StreamUtil.readFully(in, ap, size);
		return ap;
	}

	@Override
	protected void writeEntry(int index, DataOutputStream out)
	        throws IOException {
		// Called only for entries with a positive size, so the array here is not null.
		out.write(getBytes(index));
	}

	@Override
	public int entrySize(int index) {
		return byteLength(index);
	}

	public int addBytes(byte[] ap) {
		return add(ap);
	}

	public byte[] getBytes(int index) {
		return (byte[]) get(index);
	}

	public int byteLength(int index) {
		final byte[] ap = getBytes(index);
		return (ap == null) ? 0 : ap.length;
	}

}
