/*
 * Measures, wraps and draws text in a font face that subclasses supply. splitLines turns a char
 * array into start/end index pairs, and measureMaxWidth fills in a width for each pair. drawLines
 * and computePositions consume both. update, reached through ensureLayout, picks a face that
 * matches the size mode and applies it along with its scale. charBuffer, lineBuffer and scratchBox
 * are static and shared by all instances, so their contents last only until the next call.
 */
package app.text.layout;

import app.engine.framework.common.Disposable;
import app.core.engine.io.Drawable;
import app.core.engine.io.Updatable;
import app.render.geom.Bounds;
import app.render.math.Vector3;
import app.core.engine.resource.Resource;
import app.scroll.Orientation;
import app.scroll.RenderContext;
import app.core.engine.scroll.ValueTable;
import app.util.ArrayUtil;

public abstract class TextRenderer extends Resource implements Disposable, Updatable, Drawable, ValueTable {
    /**
     * Holds the single character that measureChar and drawChar pass on.
     */
    protected static char[] charBuffer = new char[256];
    private boolean layoutDone;
    private float baseSize;
    /**
     * Per-character advances read and written through the ValueTable methods; -1 marks an unset
     * entry.
     */
    private int[] charAdvances;
    /**
     * Non-negative values index the font manager's sizes. -2, -3 and -4 select baseSize, baseSize
     * times densityX and baseSize times densityY. Other negatives, including the default -1, use
     * the face's line height.
     */
    private short sizeMode = -1;
    /**
     * Multiplies the height of every line after the first; applyStyleIfAccepted sets it from the
     * accepted face.
     */
    private float scale = 1.0f;
    private boolean multiline;
    private static final Bounds scratchBox = new Bounds();
    /**
     * Grown by doubling in wrapLines; callers always receive a copy, never this array.
     */
    private static int[] lineBuffer = new int[16];
    /**
     * Order matters in wrapLines: when two candidates are equally wide, the earlier character
     * wins.
     */
    private static final char[] WRAP_CHARS = {'\n', ' ', '\t', '-'};

    public TextRenderer(int layoutMode, float defaultSize) {
        this.setSizeMode(layoutMode);
        this.setBaseSize(defaultSize);
    }

    /**
     * layoutDone starts false, so the copy picks its own face on its first ensureLayout.
     */
    protected TextRenderer(TextRenderer other) {
        this.layoutDone = false;
        this.multiline = other.multiline;
        this.sizeMode = other.sizeMode;
        this.baseSize = other.baseSize;
        this.scale = other.scale;
        this.charAdvances = (int[])ArrayUtil.cloneArray(other.charAdvances);
    }

    /**
     * Multiline renderers look up the font's default family and others the face's own family, at
     * the effective size and with the style flags masked by 0x3F0. A face is applied only when the
     * lookup returns a different object: it first copies the current face's style and applies its
     * pending changes. Getting the same face back changes nothing.
     */
    private final void updateFont() {
        FontFace face = this.getStyle();
        FontManager font = (FontManager)face.getOwner();
        String locale = font.getLocale();
        String name = this.isMultiline() ? font.getDefaultFamily() : face.getFamilyName();
        float size = this.getEffectiveSize();
        int style = face.getStyleFlags() & 0x3F0;
        FontFace styled = font.findFaceInternal(name, style, size, locale);
        if (styled != face) {
            styled.copyStyleFrom(face);
            styled.applyPending();
            this.applyStyleIfAccepted(styled);
        }
    }

    /**
     * out is reused only when its length equals the line count. The box is as wide as the widest
     * line and as tall as the stacked lines plus the spacing between them: three lines of height
     * 20 at scale 1 with spacing 4 give 60 + 8 = 68.
     */
    public float[] computePositions(char[] text, int[] ranges, float[] out, Vector3 position, float spacing, Bounds source) {
        int lines = ranges.length / 2;
        out = out == null || out.length != lines ? new float[lines] : out;
        float width = this.measureMaxWidth(text, ranges, out);
        float height = this.measureHeight(lines);
        float maxHeight = height + (float)(lines - 1) * spacing;
        scratchBox.set(0.0f, 0.0f, width, maxHeight);
        Orientation.transformRect(scratchBox, position, 0, source);
        return out;
    }

    public float measureChar(char ch) {
        TextRenderer.charBuffer[0] = ch;
        float result = this.measureText(charBuffer, 0, 1);
        return result;
    }

    public abstract float measureText(char[] chars, int start, int length);

    /**
     * ranges holds start/end pairs and lineWidths one width per pair, as splitLines and
     * measureMaxWidth produce them. align places each line within the spare width: a 120-wide line
     * in a 200-wide box with align 0.5 gets an offset of 40. Empty lines draw nothing but still
     * move y down by the scaled line height.
     */
    public void drawLines(RenderContext ctx, char[] text, int[] ranges, float[] lineWidths, Bounds bounds, int format, float x, float y, float align, float clipTop) {
        if (ranges == null) {
            return;
        }
        float lineHeight = this.getScaledLineHeight();
        float availWidth = bounds.getWidth();
        int i = 0;
        while (i < ranges.length) {
            float lineWidth = lineWidths[i >> 1];
            float offset = (availWidth - lineWidth) * align;
            int start = ranges[i++];
            int end = ranges[i++];
            if (start != end) {
                this.drawText2(ctx, text, start, end - start, x + offset, y, 9);
            }
            y += lineHeight;
        }
    }

    public void drawChar(RenderContext ctx, char ch, float x, float y, int flags) {
        TextRenderer.charBuffer[0] = ch;
        this.drawText2(ctx, charBuffer, 0, 1, x, y, flags);
    }

    public abstract void drawText2(RenderContext ctx, char[] chars, int start, int length, float x, float y, int flags);

    /**
     * Only the first call runs update; update sets layoutDone, so later calls do nothing.
     */
    public final void ensureLayout() {
        if (!this.isLayoutDone()) {
            this.update();
        }
    }

    public abstract FontFace getStyle();

    protected final FontManager getFontObject() {
        FontFace face = this.getStyle();
        FontManager font = (FontManager)face.getOwner();
        return font;
    }

    protected boolean isMultiline() {
        return this.multiline;
    }

    public abstract float getLineHeight();

    /**
     * The first line counts at full height and each further line at lineHeight * scale, so three
     * lines of 20 at scale 1.5 give 20 + 2 * 30 = 80.
     */
    public final float measureHeight(int lines) {
        float lh = this.getLineHeight();
        float h = lh + (float)(lines - 1) * lh * this.scale;
        return h;
    }

    public final float getBaseSize() {
        return this.baseSize;
    }

    protected final float getEffectiveSize() {
        float result;
        if (this.sizeMode >= 0) {
            FontManager font = this.getFontObject();
            result = font.getSize(this.sizeMode);
        } else {
            switch (this.sizeMode) {
                case -2: {
                    result = this.baseSize;
                    break;
                }
                case -4: {
                    FontManager font = this.getFontObject();
                    result = this.baseSize * font.densityY;
                    break;
                }
                case -3: {
                    FontManager font = this.getFontObject();
                    result = this.baseSize * font.densityX;
                    break;
                }
                default: {
                    FontFace style = this.getStyle();
                    result = style.getLineHeight();
                }
            }
        }
        return result;
    }

    @Override
    public void setValue(int index, int advance) {
        this.charAdvances[index] = advance;
    }

    // Splits chars[0..legLength) into lines no wider than maxWidth; returns start/end pairs.
    protected int[] wrapLines(char[] chars, int legLength, int[] lineOut, float maxWidth, char[] wrapChars, boolean aggressive) {
        // Each outer pass builds one line. The inner loop keeps taking the best segment ending at
        // a wrap character until none fits, the text ends, or a newline is taken. Example: each
        // char 10 wide, maxWidth 30, text "ab cd". The first pass takes "ab " (30), finds "cd" too
        // wide, trims the space and records (0,2). The second pass records (3,5), giving
        // [0,2,3,5].
        int lineStart = 0;
        int lineCount = 0;
        while (true) {
            int cursor = lineStart;
            int lineEnd = cursor;
            // Kept as an int, so each segment's fractional width is dropped when it is added.
            int lineWidth = 0;
            while (true) {
                // narrowest break candidate, used when no candidate fits
                float shortestWidth = 2.14748365E9f;
                // widest break candidate that still fits on the line
                float bestWidth = 0.0f;
                int shortestIndex = -1;
                int bestIndex = -1;
                int bestEnd = 0;
                int bestNext = 0;
                int shortestEnd = 0;
                int shortestNext = 0;
                for (int i = 0; i < wrapChars.length; ++i) {
                    char wrapCh = wrapChars[i];
                    // -1 when the character does not occur in the rest of the text.
                    int nextStart = ArrayUtil.indexOf(chars, wrapCh, cursor, legLength - cursor);
                    if (nextStart == -1) continue;
                    if (nextStart < legLength) {
                        ++nextStart;
                        // a run of dots stays with the text before it
                        while (nextStart < legLength && chars[nextStart] == '.') {
                            ++nextStart;
                        }
                    }
                    float segmentWidth = this.measureText(chars, cursor, nextStart - cursor);
                    float currentWidth = lineWidth;
                    int segmentEnd;
                    // A space that would overflow the line is left out of the measured segment.
                    // With maxWidth 25, "ab " counts as "ab" at 20 and fits, and the next segment
                    // still starts after the space.
                    if (currentWidth + segmentWidth > maxWidth && wrapCh == ' ') {
                        segmentEnd = nextStart - 1;
                        segmentWidth = this.measureText(chars, cursor, segmentEnd - cursor);
                    } else {
                        segmentEnd = nextStart;
                    }
                    if (segmentWidth < shortestWidth) {
                        shortestWidth = segmentWidth;
                        shortestEnd = segmentEnd;
                        shortestIndex = i;
                        shortestNext = nextStart;
                    }
                    // A newline candidate that fits always takes over. Otherwise the widest
                    // fitting segment wins, and nothing displaces a newline once it is chosen.
                    if (currentWidth + segmentWidth <= maxWidth && (wrapCh == '\n' || bestIndex == -1 || wrapChars[bestIndex] != '\n' && segmentWidth > bestWidth)) {
                        bestWidth = segmentWidth;
                        bestEnd = segmentEnd;
                        bestIndex = i;
                        bestNext = nextStart;
                    }
                }
                // No candidate fits. If the whole rest fits, it all goes on this line. Otherwise a
                // line that already has text ends where it is. An empty line is filled by cutting
                // characters, by the shortest overflowing candidate, or with the whole rest.
                if (bestIndex == -1) {
                    if (!(lineWidth + this.measureText(chars, cursor, legLength - cursor) <= maxWidth)) {
                        if (lineWidth == 0) {
                            if (aggressive) {
                                int end;
                                // Extends one character at a time while the prefix fits, and takes
                                // at least one character so the loop always advances.
                                for (end = cursor + 1; end <= legLength && this.measureText(chars, cursor, end - cursor) <= maxWidth; end++) {
                                }
                                cursor = Math.max(end - 1, cursor + 1);
                                lineEnd = cursor;
                            } else if (shortestIndex != -1) {
                                lineEnd = shortestEnd;
                                cursor = shortestNext;
                            } else {
                                cursor = legLength;
                                lineEnd = cursor;
                            }
                        }
                    } else {
                        cursor = legLength;
                        lineEnd = cursor;
                    }
                } else {
                    lineWidth += (int) bestWidth;
                    lineEnd = bestEnd;
                    cursor = bestNext;
                }
                // The line closes when nothing more fits, the text is used up, or the segment just
                // taken ended in a newline.
                if (bestIndex == -1 || lineEnd >= legLength || chars[lineEnd - 1] == '\n') {
                    // Trailing spaces and newlines are left out of the recorded range but stay
                    // consumed, because cursor does not move back.
                    while (lineEnd > lineStart && (chars[lineEnd - 1] == ' ' || chars[lineEnd - 1] == '\n')) {
                        --lineEnd;
                    }
                    if (lineBuffer.length <= lineCount) {
                        int[] grown = new int[lineBuffer.length * 2];
                        System.arraycopy(lineBuffer, 0, grown, 0, lineCount);
                        lineBuffer = grown;
                    }
                    int[] buffer = lineBuffer;
                    buffer[lineCount++] = lineStart;
                    buffer[lineCount++] = lineEnd;
                    if (cursor >= legLength) {
                        int[] linesOut = lineOut != null && lineOut.length == lineCount ? lineOut : new int[lineCount];
                        System.arraycopy(buffer, 0, linesOut, 0, lineCount);
                        return linesOut;
                    }
                    lineStart = cursor;
                    break;
                }
            }
        }
    }

    @Override
    public final int getValue(int index) {
        int advance = this.charAdvances[index];
        return advance;
    }

    /**
     * A null area or zero width means no width limit. Text without newlines then becomes one pair
     * covering everything. Text with newlines breaks only at them, because every segment fits and
     * a fitting newline always wins. Otherwise the width is truncated to an int before wrapping.
     * wrap turns on character-level cutting of words too long for a line.
     */
    public final int[] splitLines(char[] chars, int legLength, int[] out, Bounds area, boolean wrap) {
        float width = area != null ? area.getWidth() : 0.0f;
        if (width == 0.0f) {
            if (ArrayUtil.indexOf(chars, '\n', 0, legLength) == -1) {
                out = out == null || out.length != 2 ? new int[2] : out;
                out[0] = 0;
                out[1] = legLength;
            } else {
                out = this.wrapLines(chars, legLength, out, 2.14748365E9f, WRAP_CHARS, wrap);
            }
        } else {
            out = this.wrapLines(chars, legLength, out, (int) width, WRAP_CHARS, wrap);
        }
        return out;
    }

    /**
     * Reads out.length pairs from lines, so lines must hold twice that many entries; empty ranges
     * get width 0 without being measured.
     */
    public float measureMaxWidth(char[] chars, int[] lines, float[] out) {
        int i2 = 0;
        float maxWidth = 0.0f;
        for (int i = 0; i < out.length; ++i) {
            int start = lines[i2++];
            int end = lines[i2++];
            float width = start == end ? 0.0f : this.measureText(chars, start, end - start);
            out[i] = width;
            if (!(width > maxWidth)) continue;
            maxWidth = width;
        }
        return maxWidth;
    }

    public final int getCharCount() {
        return this.charAdvances == null ? 0 : this.charAdvances.length;
    }

    public int getSpacingFactor() {
        return 1;
    }

    public final int getSizeMode() {
        return this.sizeMode;
    }

    public final float getScale() {
        return this.scale;
    }

    public final float getScaledLineHeight() {
        float h = this.getLineHeight() * this.scale;
        return h;
    }

    public final boolean isLayoutDone() {
        return this.layoutDone;
    }

    protected abstract boolean applyStyle(FontFace face);

    /**
     * Scale follows the face only when the subclass accepts it.
     */
    public final boolean applyStyleIfAccepted(FontFace face) {
        boolean ok = this.applyStyle(face);
        if (ok) {
            this.setScale(face.getScale());
        }
        return ok;
    }

    void markMultiline() {
        this.multiline = true;
    }

    void setBaseSize(float size) {
        this.baseSize = size;
    }

    /**
     * A count of 0 drops the table, so getCharCount returns 0 and hasCustomWidths returns false;
     * otherwise every entry starts at -1.
     */
    public void setCharCount(int count) {
        if (count == 0) {
            this.charAdvances = null;
        } else {
            this.charAdvances = new int[count];
            ArrayUtil.fill(this.charAdvances, -1, 0, count);
        }
    }

    void setSizeMode(int sizeMode) {
        this.sizeMode = (short)sizeMode;
    }

    public TextRenderer setScale(float scale) {
        this.scale = scale;
        return this;
    }

    public final boolean hasCustomWidths() {
        if (this.charAdvances != null) {
            for (int i = 0; i < this.charAdvances.length; ++i) {
                if (this.charAdvances[i] == -1 || this.charAdvances[i] == 0xFFFFFF) continue;
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public void update() {
        this.layoutDone = true;
        this.updateFont();
    }

    @Override
    public void dispose() {
    }
}
