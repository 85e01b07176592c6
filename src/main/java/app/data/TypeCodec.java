package app.data;

/**
 * Writes typed values of a level as text and reads them back. The key names the value's kind
 * (2001 is the game world subtype); values are written as decimal numbers.
 */
public class TypeCodec {
    public String encode(int key, int value) {
        return Integer.toString(value);
    }

    public int decode(int key, String text) {
        return Integer.parseInt(text.trim());
    }
}
