package app.render.frame;

public class ImageData {
    /** Moves count bytes of data from offset from to offset to; the ranges may overlap. */
    public static void copyBytes(byte[] data, int from, int to, int count) {
        System.arraycopy(data, from, data, to, count);
    }
}
