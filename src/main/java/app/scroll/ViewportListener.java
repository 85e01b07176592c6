package app.scroll;

/**
 * Told by the app whenever the viewport rectangle changes.
 */
public interface ViewportListener {
   void onViewportChanged(int x, int y, int width, int height);
}
