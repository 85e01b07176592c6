package app.pool;

public class ColorBufferPool {
}
