/*
 * Forwards byte copying to ImageData.copyBytes, passing every argument through unchanged.
 */
package app.render.gl;

import app.render.frame.ImageData;

public abstract class ByteArrays {
    public static void copyBytes(byte[] dst, int srclen, int dstlen, int count) {
        ImageData.copyBytes(dst, srclen, dstlen, count);
    }
}
