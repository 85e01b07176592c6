package app.pool;

public class BufferMath {
}
