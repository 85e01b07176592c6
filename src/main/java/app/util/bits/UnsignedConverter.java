/*
 * NumberConverter like DirectConverter, but it reads bytes and shorts as unsigned by masking with
 * 0xff or 0xffff before widening; narrowing casts still keep the low bits. The bit count sets
 * shift, its log2, for the left-shift methods and shiftRightInt, and scale and invScale for the
 * float-scaled conversions.
 */
package app.util.bits;

public class UnsignedConverter implements NumberConverter {
	private int bits;
	private int shift;
	private float scale;
	private float invScale;

	public UnsignedConverter(int bits) {
		this.bits = bits;
		shift = BitUtil.exactLog2(bits);
		scale = bits;
		invScale = 1 / scale;
	}

	@Override
	public final int byteToInt(byte value) {
		// (byte) -1 gives 255 here rather than -1.
		return value & 0xff;
	}

	@Override
	public final float byteToFloat(byte value) {
		return value & 0xff;
	}

	@Override
	public final int rescaleInt(int value) {
		return value << shift;
	}

	@Override
	public final int shortToIntShifted(short value) {
		// Masks before shifting: with bits 256, (short) -1 gives 65535 << 8, which is 16776960.
		return (value & 0xffff) << shift;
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
		return value & 0xffff;
	}

	@Override
	public final int byteToIntShifted(byte value) {
		return (value & 0xff) << shift;
	}

	@Override
	public final int floatToIntScaled(float value) {
		// With bits 16, 0.25 gives 4.
		return (int) (value * scale);
	}

	@Override
	public final byte shortToByte(short value) {
		return (byte) value;
	}

	@Override
	public final float intToFloat(int value) {
		return value;
	}

	@Override
	public final short floatToShort(float value) {
		return (short) value;
	}

	@Override
	public final float intToFloatScaled(int value) {
		return value * invScale;
	}

	@Override
	public final float shortToFloat(short value) {
		// (short) -1 becomes 65535.0.
		return value & 0xffff;
	}

	@Override
	public final byte intToByte(int value) {
		return (byte) value;
	}

	@Override
	public final short keepShort(short value) {
		return value;
	}

	@Override
	public final short byteToShort(byte value) {
		return (short) (value & 0xff);
	}

	@Override
	public final int rawInt(int value) {
		return value;
	}

	@Override
	public final short intToShort(int value) {
		return (short) value;
	}

	@Override
	public final byte floatToByte(float value) {
		return (byte) value;
	}

	@Override
	public final int shiftRightInt(int value) {
		// Arithmetic shift, so negative values keep their sign.
		return value >> shift;
	}

	@Override
	public final int floatToInt(float value) {
		return (int) value;
	}

	@Override
	public final byte keepByte(byte value) {
		return value;
	}
}
