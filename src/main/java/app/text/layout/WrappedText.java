/*
 * A bitmap-font subclass that rebuilds its glyph layout whenever new settings or new text are
 * accepted, and keeps a width and height set through ValueTable. Both accept paths clear the
 * glyphs and lay the text out at the current line height. They store the start and end bounds that
 * layoutGlyphs reports, pass the layout to setup, and then call relayout. Changing width or height
 * sets flag 0x20000, and getMetrics calls relayout while that flag is set.
 */
package app.text.layout;

import app.core.engine.chars.CharArraySource;
import app.core.engine.chars.CharSource;
import app.i18n.CharSet;
import app.core.engine.scroll.ValueTable;
import app.render.frame.FrameFace;

public abstract class WrappedText extends BitmapFont implements ValueTable {
    private int lineEnd;
    private int width;
    private int height;
    private int lineStart;

    public WrappedText(FontManager manager, String text, int style) {
        super(manager, text, style);
    }

    private FloatPack[] layoutLines(CharSet text) {
        int[] bounds = new int[2];
        FloatPack[] result = this.layoutGlyphs(text, this.getLineHeight(), bounds, 0, 0, 0, 0, 5, 5);
        this.lineStart = bounds[0];
        this.lineEnd = bounds[1];
        return result;
    }

    @Override
    protected boolean acceptsSettings(CharSet text) {
        this.setGlyphs(null);
        FloatPack[] layout = this.layoutLines(text);
        this.setup(text, layout);
        this.relayout();
        return true;
    }

    @Override
    protected boolean acceptsText(char[] chars) {
        // prepareChars lets subclasses transform the characters before they are wrapped in a
        // CharArraySource.
        char[] arr = this.prepareChars(chars);
        CharArraySource text = new CharArraySource(arr);
        this.setGlyphs(null);
        FloatPack[] layout = this.layoutLines(text);
        this.setup(text, layout);
        this.relayout();
        return true;
    }

    @Override
    public FrameFace getMetrics() {
        if (this.hasFlag(0x20000)) {
            this.relayout();
        }
        return super.getMetrics();
    }

    @Override
    public void setValue(int dim, int value) {
        // Dimension 1 is height; every other index, including 0, writes width.
        if (dim == 1) {
            this.height = value;
        } else {
            this.width = value;
        }
        this.setFlag(0x20000);
    }

    @Override
    public final int getValue(int dim) {
        return dim == 1 ? this.height : this.width;
    }

    @Override
    protected void setMetrics(FrameFace metrics) {
        // The previous metrics are released before being replaced, and onDispose releases and
        // clears them the same way.
        if (this.metrics != null) {
            this.metrics.release();
        }
        super.setMetrics(metrics);
    }

    @Override
    protected void onDispose() {
        super.onDispose();
        if (this.metrics != null) {
            this.metrics.release();
            this.metrics = null;
        }
    }

    protected abstract void relayout();

    protected int getLineEnd() {
        return this.lineEnd;
    }

    protected int getLineStart() {
        return this.lineStart;
    }

    protected char[] prepareChars(char[] chars) {
        return chars;
    }
}
