package game.engine.core.persist;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Writes tagged entries and their values to a data stream. The key names the record being
 * written; Persistence.decodeTag turns it into the entry tag.
 */
public class Writer {

    private final String key;
    private final DataOutput out;

    public Writer(String key, DataOutput out) {
        this.key = key;
        this.out = out;
    }

    public final String getKey() {
        return key;
    }

    public void beginEntry(int tag, Writable source) throws IOException {
        out.writeInt(tag);
    }

    /**
     * Writes the slot and a type marker before the value: 0 null, 1 boolean, 2 int, 3 string.
     */
    public void putValue(int slot, Object value) {
        try {
            out.writeInt(slot);
            if (value == null) {
                out.writeByte(0);
            } else if (value instanceof Boolean) {
                out.writeByte(1);
                out.writeBoolean((Boolean) value);
            } else if (value instanceof Integer) {
                out.writeByte(2);
                out.writeInt((Integer) value);
            } else {
                out.writeByte(3);
                out.writeUTF(value.toString());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
