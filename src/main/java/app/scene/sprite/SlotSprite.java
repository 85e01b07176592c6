package app.scene.sprite;

import app.scene.LayoutNode;
import app.scene.SceneBase;

/**
 * One slot of a layered sprite: a group of the nodes added while it was the newest slot, drawn
 * shifted by the sprite's offset.
 */
public class SlotSprite extends LayoutNode {
  public SlotSprite(final SceneBase host, final int kind, final int features) {
    super(host, kind, features);
  }

  /** The children in this slot itself. */
  public final int getDirectChildCount() {
    return getChildCount2();
  }

  /** Moves the slot to (x, y) at depth z. */
  public void setOffset(final int z, final float x, final int y) {
    getMarkedBounds().setTranslation(x, y, z);
  }
}
