/*
 * Display surface built from up to two Android views. Each view is wrapped in a ViewHolder and
 * served as layer 0 or 1 through getLayer. Views that implement DrawSurface are linked back to
 * this surface, and present asks layer 0's view to draw a frame.
 */
package app.view.surface;

import android.view.View;

import app.view.DrawSurface;
import app.view.ViewHolder;
import engine.lifecycle.Disposables;
import app.scroll.AppRenderer;
import engine.scroll.DisplaySurface;
import engine.scroll.SurfaceListener;

public class ViewSurface extends DisplaySurface {
  private ViewHolder[] viewHolders;

  public ViewSurface(AppRenderer framework, View drawView) {
    this(framework, new View[] { drawView } );
  }

  public ViewSurface(AppRenderer framework, View[] views) {
    super(framework);
    addFlags(16);
    int last = views.length;
    // There are two fixed slots. More than two views throws ArrayIndexOutOfBoundsException, and
    // with one view slot 1 stays null.
    viewHolders = new ViewHolder[2];
    for (int i = 0; i < last; ++i) {
      View view = views[i];
      if (view instanceof DrawSurface) {
        ((DrawSurface)view).setDrawSurface(this);
      }
      viewHolders[i] = new ViewHolder(view);
    }
  }

  @Override
  public void dispose() {
    Disposables.disposeAll(viewHolders, true);
  }

  public SurfaceListener findListener() {
    View drawView = viewHolders[0].getView();
    // Null when layer 0's view is not a DrawSurface.
    return (drawView instanceof DrawSurface) ?
      ((DrawSurface)drawView).getListener() : null;
  }

  public void onSurfaceSize(int w, int h) {
  }

  public void onSurfaceDestroyed() {
  }

  @Override
  public void present() {
    View drawView = viewHolders[0].getView();
    if (drawView instanceof DrawSurface) {
      ((DrawSurface)drawView).drawFrame();
   }
  }

  @Override
  public Object getLayer(int attribId) {
    // Indices past the array give null. An index in range can still hold null, such as layer 1
    // when only one view was given.
    return attribId < viewHolders.length ? viewHolders[attribId] : null;
  }
}
