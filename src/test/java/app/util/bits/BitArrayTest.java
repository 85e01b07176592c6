/*
 * Checks that BitArray values written across byte boundaries read back unchanged, that its set
 * bits are counted, and that a constructor offset shifts every position.
 */
package app.util.bits;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BitArrayTest {

	@Test
	public void bitsWrittenAcrossByteBoundariesReadBack() {
		BitArray bits = new BitArray(24);
		bits.writeBits(5, 7, 0x5B);
		bits.writeBits(12, 12, 0xA5C);
		assertEquals(0x5B, bits.readBits(5, 7));
		assertEquals(0xA5C, bits.readBits(12, 12));
		assertEquals(Integer.bitCount(0x5B) + Integer.bitCount(0xA5C), bits.countOnes());
	}

	@Test
	public void offsetShiftsEveryPosition() {
		byte[] data = new byte[2];
		new BitArray(data, 3).writeBits(0, 8, 0xFF);
		// Eight ones written at offset 3 fill bits 3 to 10, so the first byte holds 0xF8 and the
		// second holds 0x07.
		assertEquals(0x07F8, (data[0] & 0xFF) | (data[1] & 0xFF) << 8);
		assertEquals(8, new BitArray(data, 3).countOnes());
	}
}
