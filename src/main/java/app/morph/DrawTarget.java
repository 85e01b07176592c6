package app.morph;

import app.scroll.OptionBase;

/**
 * Where a strip draw sends its primitives.
 */
public interface DrawTarget {
    void drawPrimitives(int primType, OptionBase buffer, short[] indices);
}
