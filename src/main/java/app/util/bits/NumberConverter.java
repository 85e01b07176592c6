/*
 * Declares conversions among byte, short, int and float values, implemented by DirectConverter,
 * UnsignedConverter and NormalizedConverter. They range from plain casts and identity passes to
 * conversions scaled by a bit count that each implementation fixes in its constructor.
 */
package app.util.bits;

// declaration of number conversion methods
public interface NumberConverter {

    public int byteToInt(byte value);

    public float byteToFloat(byte value);

    public int rescaleInt(int value);

    public int shortToIntShifted(short value);

    public float normalizeFloat(float value);

    public int plainInt(int value);

    public int shortToInt(short value);

    public int byteToIntShifted(byte value);

    public int floatToIntScaled(float value);

    public byte shortToByte(short value);

    public float intToFloat(int value);

    public short floatToShort(float value);

    public float intToFloatScaled(int value);

    public float shortToFloat(short value);

    public byte intToByte(int value);

    public short keepShort(short value);

    public short byteToShort(byte value);

    public int rawInt(int value);

    public short intToShort(int value);

    public byte floatToByte(float value);

    public int shiftRightInt(int value);

    public int floatToInt(float value);

    public byte keepByte(byte value);

}
