/*
 * Engine draw context that carries out drawing calls on an Android Canvas. begin stores the Canvas
 * passed as the surface. end undoes the saves made by setClip and drops the canvas, so every
 * drawing call must fall between begin and end. All calls share one Paint: setColor updates it,
 * and drawRect and fillRect switch its style to stroke or fill. Scratch rectangles and a point are
 * reused across calls, so drawing calls on one instance must not overlap.
 */
package app.view.surface;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;

import app.touch.gesture.render.RenderState;
import engine.math.geom.Vec2;
import app.render.ColorUtil;
import engine.scroll.DisplaySurface;
import app.scroll.Orientation;
import engine.scroll.render.DrawContext;
import app.render.frame.FrameFace;
import app.render.frame.Image;
import app.render.frame.RendererBase;

public class CanvasRenderer extends DrawContext {
  private Canvas canvas;
  /**
   * Reused scratch objects. Their contents are valid only during a single call.
   */
  private Rect destRect= new Rect();
  private Rect tmpRect = new Rect();
  private RectF tmpRectF = new RectF();
  /**
   * saveCount counts canvas saves that end still has to undo. clipDepth counts setClip calls since
   * the last end.
   */
  private int saveCount;
  private int clipDepth;
  private Paint paint;
  private Matrix matrix;
  private int[] tmpOffset = new int[2];
  private Vec2 tmpPoint = new Vec2();

  public CanvasRenderer(RendererBase renderer) {
    super(renderer);
    paint = new Paint();
    matrix = new Matrix();
  }

  private void setCanvas(Canvas value) {
    this.canvas = value;
  }

  @Override
  public void drawLine(float x1, float y1, float x2, float y2) {
    // Draws with the shared paint's current color and settings.
    canvas.drawLine(x1, y1, x2, y2, paint);
  }

  @Override
  public void drawRect(float x, float y, float w, float h) {
    RectF rect = tmpRectF;
    rect.left = x;
    rect.top = y;
    // Width and height become right and bottom edges, so x=10 and w=5 give right=15.
    rect.right = x + w;
    rect.bottom = y + h;
    Paint paint = this.paint;
    paint.setStyle(Paint.Style.STROKE);
    canvas.drawRect(tmpRectF, paint);
  }

  @Override
  public void drawImage(Image image, float x, float y, float w, float h, int anchor, float topLeftX, float topLeftY, float pivotX, float pivotY) {
    Canvas canvas = this.canvas;
    Rect destRect = this.destRect;
    RectF tmpRect = this.tmpRectF;
    destRect.left = (int)x;
    destRect.top = (int)y;
    destRect.right = (int)(x + w);
    destRect.bottom = (int)(y + h);
    tmpRect.left = topLeftX;
    tmpRect.top = topLeftY;
    tmpRect.right = topLeftX + w;
    tmpRect.bottom = topLeftY + h;

    boolean restoreCanvas = false;
    // With no anchor and no pivot the bitmap is drawn directly. A non-zero anchor saves the
    // canvas, then moves, rotates and possibly mirrors it. With anchor 0 only the target rectangle
    // is shifted by the pivot offset.
    if (pivotX != 0 || pivotY != 0 || anchor != 0) {
      if (anchor != 0) {
        canvas.save();
        restoreCanvas = true;
        if (pivotX != 0 || pivotY != 0) {
          Orientation.computeRect(0, 0, w, h, pivotX, pivotY, anchor, tmpPoint);
          canvas.translate(tmpPoint.left, tmpPoint.top);
        }
        Orientation.setRotation(w, h, anchor, tmpPoint);
        canvas.translate(-tmpPoint.left, -tmpPoint.top);

        float rotation = Orientation.rotationAngle(anchor);
        // radians to degrees
        rotation *= 57.295776F;
        if (rotation != 0) {
          // Canvas rotates in degrees, here about the target's top-left corner.
          canvas.rotate(rotation, topLeftX, topLeftY);
        }
        if (Orientation.isMirrored(anchor)) {
          // The three steps compose to x -> 2*topLeftX - x, a horizontal mirror about the target's
          // left edge. With topLeftX=10, a point at 12 lands at 8.
          canvas.translate(-topLeftX, 0);
          canvas.scale(-1, 1);
          canvas.translate(-3 * topLeftX, 0);
        }
      } else {
        Orientation.computeRect(0, 0, w, h, pivotX, pivotY, anchor, tmpPoint);
        // Without an anchor the pivot only offsets the target rectangle, so no canvas save is
        // needed.
        tmpRect.offset(tmpPoint.left, tmpPoint.top);
      }
    }
    Paint paint = this.paint;
    // The image must be a BitmapTile; any other Image type throws ClassCastException.
    canvas.drawBitmap(((BitmapTile)image).bitmap, destRect, tmpRect, paint);
    if (restoreCanvas) {
      // Undoes the transform so the next call starts from the saved matrix.
      canvas.restore();
    }
  }

  @Override
  public void end() {
    super.end();
    // Undoes every save counted by setClip, so the canvas returns to its state at begin before it
    // is dropped.
    while (saveCount > 0) {
      --saveCount;
      canvas.restore();
    }
    clipDepth = 0;
    setCanvas(null);
  }

  @Override
  public void fillRect(float x, float y, float w, float h) {
    RectF rect = tmpRectF;
    rect.left = x;
    rect.right = x + w;
    rect.top = y;
    rect.bottom = y + h;
    Paint paint = this.paint;
    paint.setStyle(Paint.Style.FILL);
    canvas.drawRect(tmpRectF, paint);
  }

  @Override
  public void setClip(float x, float y, float w, float h) {
    RenderState state = getState();
    int screenW = state.width;
    int screenH = state.height;
    // True when the render state's size equals the current view size.
    boolean isFullScreen = screenW == viewWidth && screenH == viewHeight;
    super.setClip(x, y, w, h);
    // The first clip, or any clip while the state size equals the view size, saves the canvas and
    // counts the save. Other nested clips restore and save again, because Canvas clips can only
    // shrink. clipDepth only increases until end resets it.
    if (this.clipDepth != 0 && !isFullScreen) {
      canvas.restore();
      canvas.save();
    } else {
      canvas.save();
      ++saveCount;
    }
    // Intersects with the current clip. After a restore and save, that is the clip from before the
    // previous setClip. For example, clip A then clip B when not full screen: A's save is undone
    // and redone, so B replaces A instead of intersecting it, and saveCount stays 1.
    canvas.clipRect(x, y, x + w, y + h);
    clipDepth++;
  }

  @Override
  public void setColor(int argb) {
    super.setColor(argb);
    // The paint is kept in step so the following canvas calls use the new color.
    paint.setColor(argb);
  }

  /** The cell is drawn unscaled onto the canvas scaled to the destination size. */
  @Override
  public void drawGlyphScaled(FrameFace face, float x, float y, float w, float h, int anchor, float dstX, float dstY, float dstW, float dstH, float pivotX, float pivotY) {
    // Zero or negative source sizes draw nothing, which also avoids dividing by zero in the scale
    // below.
    if (w <= 0 || h <= 0) {
      return;
    }
    canvas.save();
    canvas.translate(dstX, dstY);
    // A 16x16 cell drawn into 32x48 scales by 2 and 3.
    canvas.scale(dstW / w, dstH / h);
    // The pivot is converted from destination units to source units so it lands on the same point
    // after scaling. The image is drawn at the translated origin.
    drawImage(face, x, y, w, h, anchor, 0, 0, pivotX * w / dstW, pivotY * h / dstH);
    canvas.restore();
  }

  /**
   * Null outside begin and end.
   */
  public final Canvas getCanvas() {
    return canvas;
  }

  @Override
  public void begin(DisplaySurface parent, Object surface) {
    super.begin(parent, surface);
    // The surface object must be an Android Canvas.
    setCanvas((Canvas)surface);
  }

  @Override
  public void clear(int mask, int newMask) {
    // Only bit 0 of newMask asks for a clear, and mask is the clear color. If channel 0 of that
    // color, as read by ColorUtil, is zero, the canvas is wiped to transparent with CLEAR mode.
    // Otherwise the viewport is filled with the color, which also changes the current color and
    // the paint style.
    if ((newMask & 1) != 0) {
      if (ColorUtil.channel(mask, 0) == 0) {
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
      } else {
        // Clear window
        setColor(mask);
        fillRect(viewX, viewY, viewWidth, viewHeight);
      }
    }
  }
}
