package app.scene.layout;

import app.scene.LayoutNode;
import app.scene.SceneBase;

/**
 * A row or column of nodes: the direction (0 row, 1 column), the spacing between nodes and the
 * alignment flags.
 */
public class LinearGroup extends LayoutNode {
  private int direction;
  private float spacing;
  private int alignment;

  public LinearGroup(final SceneBase host, final int kind, final int features) {
    super(host, kind, features);
  }

  public void setAlign(final int direction, final float spacing, final int alignment) {
    this.direction = direction;
    this.spacing = spacing;
    this.alignment = alignment;
  }

  public final int getDirection() {
    return direction;
  }

  public final float getSpacing() {
    return spacing;
  }

  public final int getAlignment() {
    return alignment;
  }
}
