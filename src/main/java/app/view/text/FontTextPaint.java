/*
 * Font face backed by an Android Typeface and Paint. Setting the line height makes it the paint's
 * text size, applies the typeface, reads the resulting font metrics and derives the base size from
 * them. The measuring methods then measure text with that paint. TextDrawCommand reads the
 * package-visible paint field to draw.
 */
package app.view.text;

import android.graphics.Paint;
import android.graphics.Typeface;

import app.text.layout.FontFace;
import app.text.layout.FontManager;
import app.text.layout.TextRenderer;
import engine.util.Bits;

public class FontTextPaint extends FontFace {
  private Typeface typeface;
  Paint paint;
  private Paint.FontMetrics fontMetrics = new Paint.FontMetrics();

  public FontTextPaint(Typeface typeface, FontManager fontManager, int flags, float maxHeight, String attrName) {
    super(fontManager, attrName, flags);
    this.typeface = typeface;
    addFlags(8192);
    // Also creates the Paint on its first call, so paint is set once the constructor returns.
    setLineHeight(maxHeight);
  }

  /**
   * Flag 128 adds bold and 256 adds italic. So 384 gives BOLD|ITALIC, which equals
   * Typeface.BOLD_ITALIC, and neither flag gives NORMAL.
   */
  public static int toTypefaceStyle(int flags) {
    int style = 0;
    style |= Bits.hasFlag(flags, 128) ? Typeface.BOLD : 0;
    style |= Bits.hasFlag(flags, 256) ? Typeface.ITALIC: 0;
    return style != 0 ? style : Typeface.NORMAL;
  }

  private void applyPaint(Paint paint) {
    this.paint = paint;

    float lineHeight = getLineHeight();
    this.paint.setTextSize(lineHeight);
    this.paint.setTypeface(typeface);
    this.paint.getFontMetrics(fontMetrics);
    // Android reports ascent as negative, so it is negated to get a positive height above the
    // baseline.
    setBaseSize(computeSpacing(lineHeight, -fontMetrics.ascent, fontMetrics.descent, fontMetrics.leading));
  }

  @Override
  public final float measureChars(char[] chars, int beginIndex, int numChars) {
    return paint.measureText(chars, beginIndex, numChars);
  }

  @Override
  public TextRenderer createRun(int runType, float runWeight) {
    TextRenderer filteredRun = new TextDrawCommand(runType, runWeight);
    filteredRun.applyStyleIfAccepted(this);
    return filteredRun;
  }

  @Override
  protected void setLineHeight(float aH) {
    super.setLineHeight(aH);
    // The existing Paint is reused after the first call.
    applyPaint(paint != null ? paint: new Paint());
  }

  @Override
  public final float measureChar(char ch) {
    // Writes into the one-character buffer inherited from FontFace. That buffer is shared, so
    // measureChar calls must not overlap.
    char[] chars = this.chars;
    chars[0] = ch;
    return this.paint.measureText(chars, 0, 1);
  }

}
