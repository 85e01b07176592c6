/*
 * Keeps an ordered list of entries and converts it to and from one binary layout: an int count,
 * one int offset per entry, then each entry as an int byte length followed by the bytes that
 * subclasses write in writeEntry and read in readEntry. entrySize must report exactly what
 * writeEntry writes, because toBytes derives the offsets from it. load replaces the entry list and
 * reads entries in sequence after the offsets, storing null for a zero length.
 */
package app.util.bits;

import app.util.Itemset;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// Indexed table of entries with a binary serialized form
public abstract class ObjectTable {

	private Itemset entries;

	public ObjectTable() {
		this(4);
	}

	public ObjectTable(int q) {
		entries = new Itemset(q, q);
	}

	/**
	 * If the data is rejected, an IllegalArgumentException is thrown.
	 */
	public ObjectTable(byte[] data) {
		load(data);
	}

	public int add(Object ap) {
		entries.add(ap);
		// Returns the position found by searching from the start, so a matching earlier entry
		// gives its earlier index.
		return entries.indexOf(ap, 0);
	}

	protected abstract Object readEntry(DataInputStream in, int size)
	        throws IOException;

	protected abstract void writeEntry(int index, DataOutputStream out)
	        throws IOException;

	public void load(byte[] d) {
		try {
			ByteArrayInputStream bin = new ByteArrayInputStream(d);
			DataInputStream din = new DataInputStream(bin);

			int count = din.readInt();
			// Each entry needs at least an offset and a length, 8 bytes, so a count above
			// available / 8 is rejected before allocating.
			if (count < 0 || count > din.available() / 8) {
				throw new IOException("invalid entry count: " + count);
			}
			int[] offsets = new int[count];
			entries = new Itemset(count, count);

			for (int i = 0; i < count; i++) {
				offsets[i] = din.readInt();
			}
			for (int i = 0; i < count; i++) {
				int len = din.readInt();
				if (len < 0 || len > din.available()) {
					throw new IOException("invalid entry length: " + len);
				}
				if (len == 0) {
					add(null);
				} else {
					Object ap = readEntry(din, len);
					add(ap);
				}
			}

			din.close();
			bin.close();
		} catch (IOException e) {
			// On malformed input the load is rejected and the error reaches the caller.
			throw new IllegalArgumentException("malformed table data", e);
		}
	}

	public Object get(int index) {
		return entries.get(index);
	}

	public abstract int entrySize(int index);

	public int size() {
		return entries.size();
	}

	protected int headerSize() {
		return (size() + 1) * 4;
	}

	public byte[] toBytes() {
		final int count = size();
		int offset = headerSize();
		int[] offsets = new int[count];

		for (int i = 0; i < count; i++) {
			offsets[i] = offset;
			// Each entry takes a length word plus its data: entries of 3 and 0 bytes after a
			// 12-byte header get offsets 12 and 19.
			offset += entrySize(i) + 4;
		}

		byte[] ap = null;

		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);

			dos.writeInt(count);
			for (int i = 0; i < count; i++) {
				dos.writeInt(offsets[i]);
			}
			for (int i = 0; i < count; i++) {
				int size = entrySize(i);
				dos.writeInt(size);
				if (size > 0) {
					writeEntry(i, dos);
				}
			}
			ap = bos.toByteArray();

			dos.close();
			bos.close();
		} catch (IOException e) {
			e.toString();
		}

		// Null if writing threw.
		return ap;
	}

}
