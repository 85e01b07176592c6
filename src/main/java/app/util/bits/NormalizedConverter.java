/*
 * NumberConverter that rescales values proportionally between ranges instead of casting: bytes
 * relate to 255, shorts to 65535, ints to 4294967295 through long or float arithmetic, and the
 * constructor's bit count to its own range. Narrowing from int or short to a smaller type keeps
 * the top bits of the wider value.
 */
package app.util.bits;

public class NormalizedConverter implements NumberConverter {
	private int bits;
	private int shift;
	private int invShift;
	private float range;
	private float invRange;

	public NormalizedConverter(int bits) {
		this.bits = bits;
		shift = BitUtil.exactLog2(bits);
		// invShift leaves shift bits: with bits 256 it is 24, so rescaleInt keeps the top 8 bits
		// and 0xFF000000 gives 255.
		invShift = (4 * 8) - shift;
		range = bits;
		invRange = 1 / range;
	}

	@Override
	public final int byteToInt(byte value) {
		// Multiplies in long before dividing: 1 gives 4294967295 / 255, which is 16843009 or
		// 0x01010101.
		return (int) (((long) value)* 4294967295l / 255);
	}

	@Override
	public final float byteToFloat(byte value) {
		return (float) (value / 255f);
	}

	@Override
	public final int rescaleInt(int value) {
		return value >>> invShift;
	}

	@Override
	public final int shortToIntShifted(short value) {
		// A full 16-bit range passes the value through unchanged.
		if (bits == 65536) return value;
		return value * bits / 65535;
	}

	@Override
	public final float normalizeFloat(float value) {
		return value;
	}

	@Override
	public final int plainInt(int value) {
		return value;
	}

	@Override
	public final int shortToInt(short value) {
		// Multiplying then dividing by 65535 returns the value unchanged; 32767 * 65535 still fits
		// in an int.
		return value * 65535 / 65535;
	}

	@Override
	public final int byteToIntShifted(byte value) {
		return value * bits / 255;
	}

	@Override
	public final int floatToIntScaled(float value) {
		return (int) (value * range);
	}

	@Override
	public final byte shortToByte(short value) {
		return (byte) (value >> 8);
	}

	@Override
	public final float intToFloat(int value) {
		return (float) (value / 4294967295f);
	}

	@Override
	public final short floatToShort(float value) {
		return (short) (value * 65535f);
	}

	@Override
	public final float intToFloatScaled(int value) {
		return value * invRange;
	}

	@Override
	public float shortToFloat(short value) {
		return (float) (value / 65535f);
	}

	@Override
	public final byte intToByte(int value) {
		return (byte) (value >> 24);
	}

	@Override
	public final short keepShort(short value) {
		return value;
	}

	@Override
	public final short byteToShort(byte value) {
		return (short) (value * 65535 / 255);
	}

	@Override
	public final int rawInt(int value) {
		return value;
	}

	@Override
	public final short intToShort(int value) {
		return (short) (value >> 16);
	}

	@Override
	public final byte floatToByte(float value) {
		return (byte) (value * 255f);
	}

	@Override
	public final int shiftRightInt(int value) {
		return (int) (((long) value)* 4294967295l / bits);
	}

	@Override
	public final int floatToInt(float value) {
		// 0.5 gives 2147483647.5, which the long cast truncates to 2147483647.
		return (int) (long) (value * 4294967295d);
	}

	@Override
	public final byte keepByte(byte value) {
		return value;
	}
}
