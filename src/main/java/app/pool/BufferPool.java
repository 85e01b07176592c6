package app.pool;

public class BufferPool {
}
