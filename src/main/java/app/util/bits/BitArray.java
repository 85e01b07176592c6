/*
 * Stores bits in a byte array, bit 0 of each byte first, with every position shifted by a fixed
 * bit offset into the array. readBits and writeBits walk the bits one at a time, unpacking or
 * packing an int lowest bit first. Both share ptr, which holds the position reached by the last
 * call, relative to the offset.
 */
package app.util.bits;

// Bit-level reads and writes on a byte array, lowest bit first
public class BitArray {

	private byte[] data;

	private final int offset;
	private int ptr = 0;

	public BitArray(int len) {
		// Rounds up to whole bytes, so 10 bits give 2 bytes.
		this(new byte[(len + 8 - 1) / 8], 0);
	}

	public BitArray(byte[] data, int offset) {
		this.data = data;
		this.offset = offset;
	}

	public int readBits(int pos, int size) {
		ptr = pos + offset;

		byte b = data[ptr / 8];
		int val = 0;

		for (int i = 0; i < size; ptr++, i++) {
			if (ptr % 8 == 0) {
				b = data[ptr / 8];
			}
			int tmp = ((b >>> (ptr % 8)) & 0x01) << i;
			val |= tmp;
		}

		ptr -= offset;
		return val;
	}

	public final int bitLength() {
		return data.length * 8 - offset;
	}

	public final int countOnes() {
		int count = 0;

		if (offset == 0) {
			for (int i = 0; i < data.length; i++) {
				count += BitUtil.countSetBits(data[i]);
			}
		} else {
			int len = bitLength();
			for (int i = 0; i < len; i++) {
				if (readBits(i, 1) == 1) {
					count++;
				}
			}
		}
		return count;
	}

	public final void writeBit(int pos, boolean val) {
		writeBits(pos, 1, val ? 1 : 0);
	}

	public void writeBits(int pos, int size, int num) {
		ptr = pos + offset;

		int ind = ptr / 8;
		byte b = data[ind];

		int mask = 0x01;
		for (int i = 0; i < size; ptr++, i++) {
			b &= ~(mask << (ptr % 8));
			int val = ((num >>> i) & 0x01) << (ptr % 8);
			b |= val;
			data[ind] = b;
			if ((ptr + 1) % 8 == 0 && ++ind < data.length) {
				b = data[(ptr + 1) / 8];
			}
		}

		ptr -= offset;
	}

}
