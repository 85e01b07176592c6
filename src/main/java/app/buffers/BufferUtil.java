package app.buffers;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

import app.util.bits.BufferFactory;

/**
 * Direct NIO buffers for vertex data. The strided reads and writes move count vertices of
 * components elements each between a packed array and a buffer whose vertices are stride elements
 * apart, starting at element start.
 */
public class BufferUtil {
    /** A view of the buffer's elements of the data type (BufferFactory codes: base 0 bytes, 1 shorts, 2 ints, 4 floats). */
    public static Buffer view(ByteBuffer buffer, int dataType) {
        ByteBuffer b = buffer.duplicate().order(buffer.order());
        switch (BufferFactory.baseTypeOf(dataType)) {
            case 0: return b;
            case 1: return b.asShortBuffer();
            case 4: return b.asFloatBuffer();
            default: return b.asIntBuffer();
        }
    }

    public static ByteBuffer allocateBytes(int size, ByteOrder order) {
        return ByteBuffer.allocateDirect(size).order(order);
    }

    /** Room for count elements of the data type. */
    public static ByteBuffer allocate(int dataType, int count, ByteOrder order) {
        return allocateBytes(count * BufferFactory.sizeOf(dataType), order);
    }

    /** A new buffer with the contents of source, or null for null. */
    public static ByteBuffer copy(ByteBuffer source, ByteOrder order) {
        if (source == null) return null;
        ByteBuffer copy = allocateBytes(source.capacity(), order);
        ByteBuffer from = source.duplicate();
        from.clear();
        copy.put(from);
        copy.clear();
        return copy;
    }

    /** Direct memory goes back with the collector; the freed buffer is left empty. */
    public static void free(ByteBuffer buffer) {
        buffer.limit(0);
    }

    public static void writeBytes(ByteBuffer dst, byte[] src, int srcOffset, int components, int stride, int start, int count) {
        for (int v = 0; v < count; v++)
            for (int c = 0; c < components; c++)
                dst.put(start + v * stride + c, src[srcOffset++]);
    }

    public static void writeShorts(ShortBuffer dst, short[] src, int srcOffset, int components, int stride, int start, int count) {
        for (int v = 0; v < count; v++)
            for (int c = 0; c < components; c++)
                dst.put(start + v * stride + c, src[srcOffset++]);
    }

    public static void writeInts(IntBuffer dst, int[] src, int srcOffset, int components, int stride, int start, int count) {
        for (int v = 0; v < count; v++)
            for (int c = 0; c < components; c++)
                dst.put(start + v * stride + c, src[srcOffset++]);
    }

    public static void writeFloats(FloatBuffer dst, float[] src, int srcOffset, int components, int stride, int start, int count) {
        for (int v = 0; v < count; v++)
            for (int c = 0; c < components; c++)
                dst.put(start + v * stride + c, src[srcOffset++]);
    }

    public static void readBytes(ByteBuffer src, byte[] dst, int dstOffset, int components, int stride, int start, int count) {
        for (int v = 0; v < count; v++)
            for (int c = 0; c < components; c++)
                dst[dstOffset++] = src.get(start + v * stride + c);
    }

    public static void readShorts(ShortBuffer src, short[] dst, int dstOffset, int components, int stride, int start, int count) {
        for (int v = 0; v < count; v++)
            for (int c = 0; c < components; c++)
                dst[dstOffset++] = src.get(start + v * stride + c);
    }

    public static void readInts(IntBuffer src, int[] dst, int dstOffset, int components, int stride, int start, int count) {
        for (int v = 0; v < count; v++)
            for (int c = 0; c < components; c++)
                dst[dstOffset++] = src.get(start + v * stride + c);
    }

    public static void readFloats(FloatBuffer src, float[] dst, int dstOffset, int components, int stride, int start, int count) {
        for (int v = 0; v < count; v++)
            for (int c = 0; c < components; c++)
                dst[dstOffset++] = src.get(start + v * stride + c);
    }
}
