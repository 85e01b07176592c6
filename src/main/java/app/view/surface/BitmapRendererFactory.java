/*
 * Renderer that draws through Android bitmaps and Canvas. It pairs the base renderer with a
 * BitmapResourceLoader. When the base asks for a surface, it builds a GameSurfaceView wrapped in a
 * ViewSurface.
 */
package app.view.surface;

import android.content.Context;

import app.framework.android.input.device.AndroidInputHandler;
import app.engine.core.AppBase;
import engine.scroll.DisplaySurface;
import engine.scroll.SurfaceListener;
import app.render.frame.RendererBase;
import app.touch.gesture.InputManager;

public class BitmapRendererFactory extends RendererBase {
  private final Context context;

  public BitmapRendererFactory(AppBase appBase, Context context) {
    super(appBase, new BitmapResourceLoader(appBase, context));
    this.context = context;
  }

  @Override
  protected DisplaySurface createSurface(SurfaceListener listener, InputManager inputHandler, int clearFlags) {
    GameSurfaceView gameSurfaceView = new GameSurfaceView(context, listener, (AndroidInputHandler)inputHandler);
    return new ViewSurface(this, gameSurfaceView);
  }
}
