package app.buffers;

public class BufferUtil {
}
