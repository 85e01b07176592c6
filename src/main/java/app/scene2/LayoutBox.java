package app.scene2;

import app.scene.LayoutNode;
import app.scene.SceneBase;

/**
 * A column of boxes: each text or container goes below the last, and a spacing adds a gap of that
 * size after the last box.
 */
public class LayoutBox extends Container {
  public LayoutBox(final SceneBase host, final int kind, final int features) {
    super(host, kind, features);
  }

  public void setText(final LayoutNode box) {
    addChild(box);
  }

  public void setSpacing(final float gap) {
    final LayoutNode spacer = new LayoutNode(getHost(), 0, 0);
    spacer.setRenderNode(createRenderNode());
    spacer.getBoundingBox().setSize(gap, gap, 0f);
    addChild(spacer);
  }
}
