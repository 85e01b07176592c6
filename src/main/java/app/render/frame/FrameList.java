package app.render.frame;

import app.scene.LayoutNode;
import app.scene.SceneBase;

/**
 * A node that shows one of its children at a time, as frames: the frame shown is the only
 * visible child.
 */
public class FrameList extends LayoutNode {
  private int frame;

  public FrameList(final SceneBase host, final int kind, final int features) {
    super(host, kind, features);
  }

  public int getFrameCount() {
    return getChildCount2();
  }

  public void setFrame(final int frame) {
    this.frame = frame;
    final int count = getChildCount2();
    for (int i = 0; i < count; i++) {
      getChildAtSlot(i).updateVisibleFlag(i == frame);
    }
  }

  public final int getFrame() {
    return frame;
  }
}
