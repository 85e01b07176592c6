/*
 * A scroller of rows that sets up its child list when built, and sets an axis's scroll range and
 * step count through configure.
 */
package app.scene.list;

import app.scene.widget.Scroller;
import app.scene.SceneBase;

/**
 * A scrolling list of rows.
 */
public class ScrollList extends Scroller {
  public ScrollList(final SceneBase host, final int kind, final int features) {
    super(host, kind, features);
    initChildren(0, 8, 8);
  }

  public void configure(final int axis, final float max, final int steps) {
    setLimits(axis, max, steps);
  }
}
