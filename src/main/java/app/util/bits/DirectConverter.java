/*
 * NumberConverter that keeps values signed and mostly passes them through plain Java casts, which
 * widen with sign extension and narrow by keeping the low bits. The bit count given to the
 * constructor acts as a scale: rescaleInt and the Shifted methods multiply by it with a left shift
 * by its log2, shiftRightInt divides with a right shift, and the Scaled methods multiply or divide
 * by it as a float.
 */
package app.util.bits;

public class DirectConverter implements NumberConverter {
	private int bits;
	private int shift;
	private float scale;
	private float invScale;

	public DirectConverter(int bits) {
		this.bits = bits;
		// With bits 256, shift is 8: byteToIntShifted(-2) gives -512 and shiftRightInt(512) gives
		// 2.
		shift = BitUtil.exactLog2(bits);
		scale = bits;
		invScale = 1 / scale;
	}

	@Override
	public final int byteToInt(byte value) {
		return value;
	}

	@Override
	public final float byteToFloat(byte value) {
		return value;
	}

	@Override
	public final int rescaleInt(int value) {
		return value << shift;
	}

	@Override
	public final int shortToIntShifted(short value) {
		return value << shift;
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
		return value;
	}

	@Override
	public final int byteToIntShifted(byte value) {
		return value << shift;
	}

	@Override
	public final int floatToIntScaled(float value) {
		// With bits 256, 0.5 gives 128; intToFloatScaled reverses this through invScale.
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
		return value;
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
		return value;
	}

	@Override
	public final int rawInt(int value) {
		return value;
	}

	@Override
	public final short intToShort(int value) {
		// Keeps the low 16 bits, so 70000 becomes 4464.
		return (short) value;
	}

	@Override
	public final byte floatToByte(float value) {
		return (byte) value;
	}

	@Override
	public final int shiftRightInt(int value) {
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
