/*
 * Writes a string-keyed Hashtable to a DataOutput and reads it back. writeMap emits the entry
 * count, then for each entry the UTF key, a type byte and the value. readMap walks the same
 * sequence and puts each pair into the given table. Both must agree on the type codes and field
 * order, since nothing else marks where one value ends.
 */
package base.app.engine.io;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Binary forms of data: maps are written as a count, then per entry the key, a type byte and
 * the value.
 */
public final class DataStreams {
    /**
     * Type bytes shared by writeMap and readMap; changing one breaks reading maps already written.
     */
    private static final int STRING = 0, INT = 1, LONG = 2, FLOAT = 3, BOOLEAN = 4, INTS = 5, FLOATS = 6;

    private DataStreams() {
    }

    /**
     * @return a data input on the stream; the version is the format of the reader that asks.
     */
    public static DataInput wrap(InputStream in, int version) {
        return new DataInputStream(in);
    }

    /**
     * Keys are cast to String, so a table with other keys fails here; entries come out in the
     * table's enumeration order.
     */
    public static void writeMap(DataOutput out, Hashtable map) throws IOException {
        out.writeInt(map.size());
        for (Enumeration e = map.keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            Object v = map.get(key);
            out.writeUTF(key);
            if (v instanceof Integer) {
                out.writeByte(INT);
                out.writeInt((Integer) v);
            } else if (v instanceof Long) {
                out.writeByte(LONG);
                out.writeLong((Long) v);
            } else if (v instanceof Float) {
                out.writeByte(FLOAT);
                out.writeFloat((Float) v);
            } else if (v instanceof Boolean) {
                out.writeByte(BOOLEAN);
                out.writeBoolean((Boolean) v);
            } else if (v instanceof int[]) {
                int[] a = (int[]) v;
                out.writeByte(INTS);
                out.writeInt(a.length);
                for (int x : a)
                    out.writeInt(x);
            } else if (v instanceof float[]) {
                float[] a = (float[]) v;
                out.writeByte(FLOATS);
                out.writeInt(a.length);
                for (float x : a)
                    out.writeFloat(x);
            } else {
                // Any other value is stored as its String.valueOf text and reads back as a String,
                // not as its first type.
                out.writeByte(STRING);
                out.writeUTF(String.valueOf(v));
            }
        }
    }

    /**
     * Reads a map written by writeMap into the table.
     */
    public static void readMap(DataInput in, Hashtable map) throws IOException {
        // A count of zero or below reads no entries; entries are added to what the table already
        // holds, replacing equal keys.
        for (int n = in.readInt(); n > 0; --n) {
            String key = in.readUTF();
            Object v;
            switch (in.readByte()) {
                case INT: v = in.readInt(); break;
                case LONG: v = in.readLong(); break;
                case FLOAT: v = in.readFloat(); break;
                case BOOLEAN: v = in.readBoolean(); break;
                case INTS: {
                    // A negative stored length makes this allocation throw.
                    int[] a = new int[in.readInt()];
                    for (int i = 0; i < a.length; i++)
                        a[i] = in.readInt();
                    v = a;
                    break;
                }
                case FLOATS: {
                    float[] a = new float[in.readInt()];
                    for (int i = 0; i < a.length; i++)
                        a[i] = in.readFloat();
                    v = a;
                    break;
                }
                // Type 0 and any unknown byte are read as a UTF string.
                default: v = in.readUTF();
            }
            map.put(key, v);
        }
    }
}
