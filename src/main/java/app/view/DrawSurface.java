/*
 * Contract between a drawing View and the engine. The view is given its ViewSurface, reports
 * whether it is ready, draws a frame on demand and exposes its listener and View.
 */
package app.view;

import android.view.View;

import app.view.surface.ViewSurface;
import engine.scroll.SurfaceListener;

public interface DrawSurface {
  void setDrawSurface(ViewSurface drawSurface);

  boolean isPaused();
  boolean isSurfaceReady();
  void drawFrame();

  void onPause();
  void onResume();
  SurfaceListener getListener();
  View getView();
}
