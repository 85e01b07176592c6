package app.pool;

public class VertexBufferPool {
}
