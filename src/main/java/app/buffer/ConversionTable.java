package app.buffer;

/**
 * Maps element values between buffer types when data is converted (see ArrayUtil.convertMapped).
 */
public abstract class ConversionTable {
}
