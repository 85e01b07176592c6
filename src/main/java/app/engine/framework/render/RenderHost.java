package app.engine.framework.render;

import engine.scroll.SurfaceListener;

/**
 * The app a display renders for: it is told when its drawing surface is shown, hidden or
 * resized.
 */
public interface RenderHost extends SurfaceListener {
}
