package app.scene.list;

import app.scene.widget.WidgetNode;
import app.scene.SceneBase;

/**
 * A scrolling list of rows.
 */
public class ScrollList extends WidgetNode {
  public ScrollList(final SceneBase host, final int kind, final int features) {
    super(host, kind, features);
  }

  public void configure(final int axis, final float max, final int steps) {
    setLimits(axis, max, steps);
  }
}
