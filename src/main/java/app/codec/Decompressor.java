/*
 * Reads length zlib-compressed bytes and inflates them to exactly size bytes, reporting short
 * output or malformed data as IOException.
 */
package app.codec;

import java.io.DataInput;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Inflates zlib-compressed sections.
 */
public class Decompressor {
    /**
     * Reads length compressed bytes from input and inflates them to exactly size bytes.
     */
    public static byte[] decompress(DataInput input, int length, int size) throws IOException {
        byte[] packed = new byte[length];
        input.readFully(packed);
        Inflater inflater = new Inflater();
        inflater.setInput(packed);
        byte[] data = new byte[size];
        try {
            int n = 0;
            // One inflate call may fill only part of the buffer, so this loops until it is full or
            // the stream ends.
            while (n < size && !inflater.finished()) {
                int read = inflater.inflate(data, n, size - n);
                // No output while wanting input or a dictionary means the data ran short; break,
                // and the size check below throws.
                if (read == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                n += read;
            }
            if (n != size) {
                throw new IOException("Decompressor.decompress(): " + n + " bytes inflated, " + size + " expected");
            }
        } catch (DataFormatException e) {
            throw new IOException("Decompressor.decompress(): " + e.getMessage());
        } finally {
            // Frees the inflater's native memory on every path.
            inflater.end();
        }
        return data;
    }
}
