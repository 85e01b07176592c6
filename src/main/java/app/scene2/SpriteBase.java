package app.scene2;

import app.scene.LayoutNode;
import app.scene.SceneBase;

/**
 * A sprite made of slots: nodes go in through addChild, which subclasses route into their newest
 * slot, and advance moves on to the next slot.
 */
public abstract class SpriteBase extends LayoutNode {
  public SpriteBase(final SceneBase host, final int kind, final int features) {
    super(host, kind, features);
  }

  public final void addNode(final LayoutNode node) {
    addChild(node);
  }

  public abstract void addSlot();

  public abstract void advance(float deltaTime);
}
