package app.data;

/**
 * A resource id packs its group in the high 16 bits and its member in the low 16 bits.
 */
public class IdCodec {
    public static int groupOf(int id) {
        return id >>> 16;
    }

    public static int memberOf(int id) {
        return id & 0xFFFF;
    }
}
