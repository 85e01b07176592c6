package app.engine.framework.buffers;

public class RingBuffer {
}
