package app.scene2;

import app.scene.LayoutNode;
import app.scene.SceneBase;

/**
 * A column of rows, such as the options of a menu.
 */
public class ColumnLayout extends LayoutBox {
  public ColumnLayout(final SceneBase host, final int kind, final int features) {
    super(host, kind, features);
  }

  public void addNode(final LayoutNode node) {
    setText(node);
  }
}
