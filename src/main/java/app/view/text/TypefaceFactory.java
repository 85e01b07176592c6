/*
 * Font manager that loads Android Typefaces from .otf and .ttf assets and builds FontTextPaint
 * faces. load creates a Typeface only for asset paths. It completes every request with code 0,
 * passing null for other paths. createFallbackFace uses a Typeface stored under the name, such as
 * one put there by addCustomFont. Otherwise it asks the system for a family of that name in the
 * requested style.
 */
package app.view.text;

import android.content.Context;
import android.graphics.Typeface;

import app.resource.asset.AssetLoader;
import app.engine.core.AppBase;
import engine.loader.LoadRequest;
import engine.loader.path.UriUtil;
import app.text.layout.FontFace;
import app.text.layout.FontManager;

public class TypefaceFactory extends FontManager {
  protected static final String[] fontExtensions = { "otf", "ttf" };
  private final Context context;

  public TypefaceFactory(AppBase appBase, int resourceFlags, Context context) {
    super(appBase, resourceFlags, fontExtensions);
    this.context = context;
  }

  @Override
  public void addCustomFont(String URI, String fontKey) {
    // Fetches the loaded object for the URI through the current event. Nothing is stored when that
    // gives null.
    Typeface loadedTypeface = (Typeface) getCurrentEvent().fetch(
      URI, 12);
    if (loadedTypeface != null) {
      putAttribute(fontKey, loadedTypeface);
    }
  }

  @Override
  public void load(LoadRequest aState) {
    String name = aState.getUri();
    Typeface attr = UriUtil.isAssetPath(name) ?
      Typeface.createFromAsset(context.getAssets(),
        AssetLoader.assetPath(name)) : null;
    aState.complete(0, attr);
  }

  @Override
  protected FontFace createFallbackFace(String attrname, int flags, int variantType, float preferredHeight) {
    // The bold and italic bits of variantType matter only when no Typeface is stored under the
    // name.
    int style = FontTextPaint.toTypefaceStyle(variantType);
    Typeface attr = (Typeface)getAttribute(attrname);
    if (attr == null) {
      // Typeface.create falls back to the default family when the name is unknown.
      attr = Typeface.create(attrname, style);
    }
    return new FontTextPaint(attr, this, flags | variantType, preferredHeight, attrname);
  }
}
