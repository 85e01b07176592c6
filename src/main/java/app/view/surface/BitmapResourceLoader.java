/*
 * Loads and creates images as Android Bitmaps wrapped in BitmapTile. In load, asset paths are
 * decoded at once. Other URIs are first completed with code 1 and then queued through
 * scheduleLoad, and loadInBackground decodes any URI the same way and completes with code 0. File
 * and byte decoding share one set of options. query answers id 101 with a new CanvasRenderer.
 */
package app.view.surface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.resource.asset.AssetLoader;
import app.engine.core.AppBase;
import engine.loader.LoadRequest;
import engine.loader.path.UriUtil;
import app.render.frame.Image;
import app.render.frame.SceneGraphNode;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class BitmapResourceLoader extends SceneGraphNode {
  private Context context;
  private BitmapFactory.Options decodeOptions;

  public BitmapResourceLoader(AppBase appBase, Context context) {
    super(appBase);
    this.context = context;
    // Shared options are full 32-bit ARGB, no dithering and no density scaling, so pixel sizes
    // match the source file.
    decodeOptions = new BitmapFactory.Options();
    decodeOptions.inDither = false;
    decodeOptions.inScaled = false;
    decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
  }

  /**
   * Opens the key as an asset or as a URL and decodes it. Returns null when there is no stream or
   * the data cannot be decoded as an image. IOExceptions from opening propagate, and the stream is
   * closed even if decoding throws.
   */
  public BitmapTile loadBitmap(String key) throws IOException {
    InputStream in;
    Bitmap bitmap;
    BitmapFactory.Options options = decodeOptions;
    if (UriUtil.isAssetPath(key)) {
      in = AssetLoader.open(context, key);
    } else {
      // A non-asset key must be a valid URL; a malformed one throws MalformedURLException, which
      // is an IOException.
      URL url = new URL(key);
      URLConnection urlConnection = url.openConnection();
      in = urlConnection.getInputStream();
    }
    if (in != null) {
      try {
        if (options == null) {
          bitmap = BitmapFactory.decodeStream(in);
        } else {
          bitmap = BitmapFactory.decodeStream(in, null, options);
        }
      } finally {
        in.close();
      }
    } else {
      bitmap = null;
    }
    return bitmap != null ? new BitmapTile(bitmap, this) : null;
  }

  @Override
  public void load(LoadRequest process) throws IOException {
    String key = process.getUri();
    if (UriUtil.isAssetPath(key)) {
      process.complete(0, loadBitmap(key));
    } else {
      process.complete(1, null);
      scheduleLoad(process);
    }
  }

  @Override
  public void cancel(LoadRequest aState, Object preselectedExtra) {
    // Cancelling always completes the request with code 2 and Boolean.FALSE.
    aState.complete(2, Boolean.FALSE);
  }

  @Override
  protected Object query(int apiId, int attribId, Object inParams) {
    // Query id 101 gets a fresh CanvasRenderer on this loader's renderer; every other id goes to
    // the base class.
    return apiId != 101
      ? super.query(apiId, attribId, inParams) : new CanvasRenderer(getRenderer());
  }

  @Override
  protected void loadInBackground(LoadRequest process) throws IOException {
    // Decodes whatever URI the request holds, asset or URL, and completes with code 0.
    process.complete(0, loadBitmap(process.getUri()));
  }

  @Override
  public Image createImage(int w, int h) {
    // Bitmap.createBitmap with a size returns a mutable bitmap, so the tile gets the mutable flag
    // and can be drawn into.
    Bitmap bitmap = Bitmap.createBitmap(w, h,
      Bitmap.Config.ARGB_8888);
    return new BitmapTile(bitmap, this);
  }

  @Override
  public Image decodeImage(byte[] bytes, int offset, int len) {
    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, offset, len, decodeOptions);
    return new BitmapTile(bitmap, this);
  }

  @Override
  public Image createImageFromPixels(int[] pixels, int w, int h) {
    // pixels holds w*h ARGB ints, row by row. A bitmap created from an array is immutable.
    Bitmap bitmap = Bitmap.createBitmap(pixels, w, h,
      Bitmap.Config.ARGB_8888);
    return new BitmapTile(bitmap, this);
  }
}
