package app.scene.sprite;

import app.render.math.Vector3;
import app.render.transform.Transform;
import app.scene.LayoutNode;
import app.scene.SceneBase;
import app.util.Itemset;

/**
 * Makes the parts of a layered sprite (kind 23 a slot, kind 28 a tint node) and lays its slots
 * out in depth, the newest on top and the ones under it faded.
 */
public class SpriteRenderer {
  private static final Vector3 scratch = new Vector3(0, 0, 0);

  private final SceneBase host;

  public SpriteRenderer(final SceneBase host) {
    this.host = host;
  }

  /** A new part of the kind, or null for a kind a sprite has no part for. */
  public LayoutNode create(final int kind) {
    switch (kind) {
      case 23:
        return (LayoutNode) host.adopt(new SlotSprite(host, kind, 0));
      case 28:
        return (LayoutNode) host.adopt(new TintNode(host, kind, 0));
      default:
        return null;
    }
  }

  /**
   * Slot i moves to depth origin.z + i * step * offset, at least minDepth, keeping its x and y. Every slot but the
   * newest is faded by tint.x (0.5 is half) unless its depth is below minTintDepth; the newest
   * shows at alpha (0 to 1).
   */
  public static void draw(final Itemset slots, final Vector3 origin, final int step, final float minDepth, final float offset,
      final Vector3 tint, final float minTintDepth, final float alpha) {
    final int count = slots.getCount();
    for (int i = 0; i < count; i++) {
      final LayoutNode slot = (LayoutNode) slots.get(i);
      if (slot == null) continue;
      final float depth = Math.max(minDepth, origin.z + i * step * offset);
      final Transform transform = slot.getMarkedBounds();
      transform.readTranslation(scratch);
      transform.setTranslation(scratch.x, scratch.y, depth);
      float opacity = alpha;
      if (i < count - 1 && depth >= minTintDepth) opacity *= tint.x;
      slot.setOpacity((int) (Math.max(0f, Math.min(1f, opacity)) * 255f));
    }
  }
}
