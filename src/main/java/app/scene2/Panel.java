package app.scene2;

import app.scene.LayoutNode;
import app.scene.SceneBase;

/**
 * A plain layout node that scenes fill with their content rows.
 */
public class Panel extends LayoutNode {
  public Panel(final SceneBase host, final int kind, final int features) {
    super(host, kind, features);
  }
}
