package app.render.frame;

/**
 * Image data as the GL side uploads it.
 */
public interface ImageData {
    /** Moves count bytes of data from offset from to offset to; the ranges may overlap. */
    static void copyBytes(byte[] data, int from, int to, int count) {
        System.arraycopy(data, from, data, to, count);
    }
}
