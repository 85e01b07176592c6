/*
 * Singleton ArrayFactory whose newArray allocates CurveBase arrays, so generic array code can hold
 * curves with the right element type.
 */
package app.animation.curve;

import app.util.ArrayFactory;

public class KeyframeArrayFactory implements ArrayFactory {
    public static KeyframeArrayFactory getInstance() { return instance; }

    @Override
    public final Object[] newArray(int size) { return new CurveBase[size]; }

    private static final KeyframeArrayFactory instance = new KeyframeArrayFactory();
}
