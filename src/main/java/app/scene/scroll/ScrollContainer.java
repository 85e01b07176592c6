package app.scene.scroll;

import app.scene.list.ScrollList;
import app.scene.SceneBase;

/**
 * A widget that scrolls its children, such as a long text.
 */
public class ScrollContainer extends ScrollList {
  public ScrollContainer(final SceneBase host, final int kind, final int features) {
    super(host, kind, features);
  }

  public void setFlags(final int option, final boolean on) {
    setOption(option, on);
  }
}
