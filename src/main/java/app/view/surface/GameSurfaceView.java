/*
 * SurfaceView that the engine draws into by calling drawFrame. SurfaceHolder callbacks set the
 * ready flag and pass size changes to the ViewSurface and the listener. drawFrame locks the
 * holder's canvas and renders through the ViewSurface's AppRenderer. Touch, key and generic motion
 * events go to the input handler, and focus or window visibility changes reach the listener as
 * shown or hidden. setDrawSurface must be called before the first frame is drawn, because renderTo
 * reads the ViewSurface without a null check.
 */
package app.view.surface;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import app.framework.android.input.device.AndroidInputHandler;
import app.view.DrawSurface;
import engine.id.IdRegistry;
import engine.scroll.SurfaceListener;

public class GameSurfaceView extends SurfaceView implements SurfaceHolder.Callback, DrawSurface {
  private AndroidInputHandler inputHandler;
  private SurfaceListener listener;
  private SurfaceHolder holder;
  private ViewSurface drawSurface;
  /**
   * When false, surface size changes are not passed on to the listener.
   */
  private boolean autoResize = true;
  /**
   * Set when the surface is created or changed and cleared when it is destroyed. drawFrame checks
   * it before locking the canvas.
   */
  private boolean surfaceReady;

  public GameSurfaceView(Context context, SurfaceListener listener, AndroidInputHandler inputHandler) {
    super(context);
    this.listener = listener;
    this.inputHandler = inputHandler;
    holder = getHolder();
    holder.addCallback(this);
    // Set some focus properties - receive key events
    setFocusable(true);
    setFocusableInTouchMode(true);
    setId(IdRegistry.idFor("BOBW"));
  }

  public boolean isPaused() {
    return false;
  }

  public boolean isSurfaceReady() {
    return surfaceReady;
  }

  public void onPause() {
  }

  /**
   * Draws only while the surface is ready. lockCanvas may return null. The canvas is posted in
   * finally, so a failed render still releases it, and any exception is logged.
   */
  public void drawFrame() {
    if (isSurfaceReady()) {
      Canvas canvas = null;
      try {
        canvas = holder.lockCanvas();
        if (canvas != null) {
          // Rendering holds the holder's monitor, so other code that synchronizes on the holder
          // waits for the frame to finish.
          synchronized (holder) {
            renderTo(canvas);
          }
        }
      } catch (Exception e) {
        Log.e("GameSurfaceView", "Failed to render frame", e);
      } finally {
        if (canvas != null) {
          holder.unlockCanvasAndPost(canvas);
        }
      }
    }
  }

  public void onResume() {
  }

  public void renderTo(Canvas canvas) {
    // Needs drawSurface to be set. The listener is passed through to the renderer.
    drawSurface.getAppRenderer().renderFrame(drawSurface, canvas, listener);
  }

  public void setListener(SurfaceListener listener, boolean autoResize) {
    this.listener = listener;
    this.autoResize = autoResize;
  }

  public SurfaceListener getListener() {
    return listener;
  }

  public View getView() {
    return this;
  }

  /**
   * Drawing happens only in drawFrame on the locked surface canvas, so the normal View draw pass
   * does nothing.
   */
  @Override
  protected void onDraw(Canvas canvas) {
  }

  @Override
  protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
    super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    if (isShown()) {
      listener.onShown();
    } else {
      listener.onHidden();
    }
  }

  @Override
  public boolean onGenericMotionEvent(MotionEvent event) {
    return inputHandler.onGenericMotion(event);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent msg) {
    return inputHandler.onKeyDown(keyCode, msg);
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent msg) {
    return inputHandler.onKeyUp(keyCode, msg);
  }

  /**
   * Touch events are always reported as consumed, so Android keeps sending this view the rest of
   * each gesture.
   */
  @Override
  public boolean onTouchEvent(MotionEvent me) {
    inputHandler.onTouch(me);
    return true;
  }

  @Override
  protected void onWindowVisibilityChanged(int visibility) {
    // Uses the same shown or hidden check as focus changes.
    super.onWindowVisibilityChanged(visibility);
    if (isShown()) {
      listener.onShown();
    } else {
      listener.onHidden();
    }
  }

  public void setDrawSurface(ViewSurface drawSurface) {
    this.drawSurface = drawSurface;
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder,
                             int format, int width, int height) {
    // Marks the surface ready on every size change. The new size goes first to the surface, then
    // to the listener if autoResize is set.
    surfaceReady = true;
    if (drawSurface != null) {
      drawSurface.onSurfaceSize(width, height);
    }
    if (autoResize) {
      listener.onResize(width, height);
    }
  }

  @Override // SurfaceHolder.Callback
  public void surfaceCreated(SurfaceHolder holder) {
    // The size arrives afterwards, in surfaceChanged.
    surfaceReady = true;
  }

  @Override // SurfaceHolder.Callback
  public void surfaceDestroyed(SurfaceHolder holder) {
    // Cleared before the surface is notified, so drawFrame stops locking the canvas.
    surfaceReady = false;
    if (drawSurface != null) {
      drawSurface.onSurfaceDestroyed();
    }
  }
}
