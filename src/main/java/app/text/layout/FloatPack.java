/*
 * An immutable group of five floats; WrappedText gets an array of them from layoutGlyphs for each
 * layout.
 */
package app.text.layout;

public class FloatPack {
    public final float first;
    public final float second;
    public final float third;
    public final float fourth;
    public final float fifth;

    public FloatPack(float a, float b, float c, float d, float e) {
        this.first = a;
        this.second = b;
        this.third = c;
        this.fourth = d;
        this.fifth = e;
    }
}
