package app.scene.nav;

import app.scene.SceneBase;
import app.scene2.Panel;

/**
 * A panel used as a navigation bar: its padding is the gap kept between its buttons and its edges.
 */
public class NavigationBar extends Panel {

  public NavigationBar(final SceneBase host, final int kind, final int features) {
    super(host, kind, features);
  }

  public void setPadding(final float x, final float y) {
    setEdgeGaps(x, y, x, y);
  }
}
