/*
 * A renderer that measures text through a single FontFace and swaps that face when a new style is
 * applied.
 */
package app.text.layout;

public abstract class StyledTextRenderer extends TextRenderer {
    protected FontFace style;

    public StyledTextRenderer(int sizeMode, float size) {
        super(sizeMode, size);
    }

    /**
     * The copy shares the source's FontFace object.
     */
    protected StyledTextRenderer(StyledTextRenderer src) {
        super(src);
        this.style = src.style;
    }

    @Override
    public float measureChar(char c) {
        FontFace face = this.style;
        float width = face.measureChar(c);
        return width;
    }

    @Override
    public float measureText(char[] chars, int start, int length) {
        FontFace face = this.style;
        float width = face.measureChars(chars, start, length);
        return width;
    }

    @Override
    public final FontFace getStyle() {
        FontFace face = this.style;
        return face;
    }

    @Override
    public float getLineHeight() {
        return this.style.lineHeight;
    }

    /**
     * When the current face wraps another renderer, the new face goes to that renderer instead; it
     * is unwrapped first if it is itself a ChildHolder. Acceptance then follows the nested
     * renderer's answer. Otherwise the face is replaced outright and always accepted, and
     * applyStyleIfAccepted then copies its scale.
     */
    @Override
    protected boolean applyStyle(FontFace replacement) {
        boolean accept;
        FontFace face = this.style;
        if (face instanceof ChildHolder) {
            // forward the new face to the nested renderer
            ChildHolder embedded = (ChildHolder)face;
            TextRenderer nested = embedded.getWrappedRun();
            FontFace repl = replacement instanceof ChildHolder ? ((ChildHolder)replacement).getWrappedRun().getStyle() : replacement;
            if (accept = nested.applyStyleIfAccepted(repl)) {
                embedded.setWrappedRun(nested);
            }
        } else {
            this.style = replacement;
            accept = true;
        }
        return accept;
    }
}
