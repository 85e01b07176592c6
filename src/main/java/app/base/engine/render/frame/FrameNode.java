/*
 * A layout node that passes its host, kind and features unchanged to LayoutNode.
 */
package app.base.engine.render.frame;

import app.scene.LayoutNode;
import app.scene.SceneBase;

public class FrameNode extends LayoutNode {
  public FrameNode(final SceneBase host, final int kind, final int features) {
    super(host, kind, features);
  }
}
