package app.scene.scroll;

import app.scene.widget.WidgetNode;
import app.scene.SceneBase;

/**
 * A widget that scrolls its children, such as a long text.
 */
public class ScrollContainer extends WidgetNode {
  public ScrollContainer(final SceneBase host, final int kind, final int features) {
    super(host, kind, features);
  }

  public void configure(final int axis, final float max, final int steps) {
    setLimits(axis, max, steps);
  }

  public void setFlags(final int option, final boolean on) {
    setOption(option, on);
  }
}
