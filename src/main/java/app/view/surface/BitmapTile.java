/*
 * Image backed by one Android Bitmap. The constructor copies the bitmap's size and adds flags for
 * mutability and alpha. createContext wraps a new Canvas on the bitmap in a CanvasRenderer so the
 * engine can draw into the image. release recycles the bitmap.
 */
package app.view.surface;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.scroll.RenderContext;
import app.render.frame.FrameFace;
import engine.scroll.render.ImageSurface;
import app.render.frame.RendererBase;
import app.render.frame.SceneGraphNode;

public class BitmapTile extends FrameFace {
  Bitmap bitmap;

  public BitmapTile(Bitmap bitmap, SceneGraphNode owner) {
    super(owner, bitmapFlags(bitmap));
    this.bitmap = bitmap;
    // The bitmap must be non-null, because its size is read here.
    setSize(bitmap.getWidth(), bitmap.getHeight());
    if (bitmap.isMutable()) {
      addFlags(16);
    }
    if (bitmap.hasAlpha()) {
      addFlags(32);
    }
  }

  public final static int bitmapFlags(Bitmap bitmap) {
    bitmap.getConfig();
    return 1;
  }

  @Override
  public int[] getPixels() {
    int width = getWidth();
    int height = getHeight();
    // Allocates width*height ints, so 640x480 gives 307200. The stride equals the width, so rows
    // are packed with no gap.
    int[] pixels = new int[width * height];
    bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
    return pixels;
  }

  public final 	Bitmap getBitmap(){
    return bitmap;
  }

  @Override
  public void release() {
    // After release the field is null, so a second release skips the recycle.
    super.release();
    if (bitmap != null) {
      bitmap.recycle();
      bitmap = null;
    }
  }

  @Override
  protected RenderContext createContext() {
    RendererBase renderer = getLoader().getRenderer();
    CanvasRenderer context = new CanvasRenderer(renderer);
    // Android only allows a Canvas on a mutable bitmap and throws IllegalStateException otherwise.
    Canvas canvas = new Canvas(bitmap);
    context.begin(new ImageSurface(renderer, this), canvas);
    context.setViewport(0, 0, width, height);
    return context;
  }
}
