/*
 * Text run that draws characters on a CanvasRenderer's Canvas, using the Paint of its
 * FontTextPaint style. Before drawing it sets the paint to the context's color. For any rotation
 * value other than 9, it repositions the start point through Orientation.computeSpan. It moves y
 * down by the face's base size.
 */
package app.view.text;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.view.surface.CanvasRenderer;
import engine.math.geom.Vec2;
import app.scroll.Orientation;
import app.scroll.RenderContext;
import app.text.layout.FilteredRun;
import app.text.layout.FontFace;

public class TextDrawCommand extends FilteredRun {
  /**
   * Static scratch point shared by every instance, so drawText2 calls must not overlap.
   */
  private static final Vec2 scratchPoint = new Vec2();

  public TextDrawCommand(int runType, float runWeight) {
    super(runType, runWeight);
  }

  public TextDrawCommand(TextDrawCommand copy) {
    super(copy);
  }

  @Override
  public void drawText2(RenderContext aContext, char[] chars, int beginChar, int numChars, float x, float y, int rotation) {
    FontFace fontFace = style;
    float lineHeight;
    boolean hasRotation = rotation != 9;
    if (hasRotation) {
      // In this branch lineHeight holds the measured text width and measuredY the line height;
      // both are passed to computeSpan.
      lineHeight = fontFace.measureChars(chars, beginChar, numChars);
      float measuredY = fontFace.getLineHeight();
      Vec2 dst = scratchPoint;
      Orientation.computeSpan(x, y, lineHeight, measuredY, rotation, 0, dst);
      x = dst.left;
      y = dst.top;
    }
    // The style must be a FontTextPaint and the context a CanvasRenderer, or the casts throw
    // ClassCastException.
    FontTextPaint textPaint = (FontTextPaint)fontFace;
    Paint paint = textPaint.paint;
    paint.setColor(aContext.getColor());
    Canvas canvas = ((CanvasRenderer)aContext).getCanvas();
    // Canvas.drawText takes a baseline y, so the face's base size is added to y.
    canvas.drawText(chars, beginChar, numChars, x, y + fontFace.getBaseSize(), paint);
  }

  @Override
  public Object copy() {
    return new TextDrawCommand(this);
  }
}
