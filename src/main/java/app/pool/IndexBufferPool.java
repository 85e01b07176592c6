package app.pool;

public class IndexBufferPool {
}
