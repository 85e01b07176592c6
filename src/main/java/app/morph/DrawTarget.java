package app.morph;

/**
 * Where a strip draw sends its primitives.
 */
public interface DrawTarget {
    void drawIndexed(int primType, VertexAttribArray buffer, short[] indices);
}
