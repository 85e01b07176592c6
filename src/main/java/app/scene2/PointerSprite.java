package app.scene2;

import app.render.geom.Bounds;
import app.scene.LayoutNode;
import app.scene.SceneBase;
import app.touch.gesture.Pointer;

/**
 * A sprite that shows where a pointer is: it follows the pointer inside the gauge's bounds and is
 * visible while the pointer is active.
 */
public class PointerSprite extends LayoutNode {
  private float x, y;
  private long time;

  public PointerSprite(final SceneBase host, final int kind, final int features) {
    super(host, kind, features);
  }

  /** Places the sprite at the pointer's position, clamped to area, and shows it. */
  public void updatePosition(final Pointer pointer, final long now, final Bounds area) {
    x = Math.max(area.minX, Math.min(area.maxX, pointer.getCurrentX()));
    y = Math.max(area.minY, Math.min(area.maxY, pointer.getCurrentY()));
    time = now;
    requestRedraw();
    updateVisibleFlag(true);
  }

  public final float getX() {
    return x;
  }

  public final float getY() {
    return y;
  }

  public final long getTime() {
    return time;
  }
}
