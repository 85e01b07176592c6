package app.scene2;

import app.render.geom.Bounds;
import app.scene.LayoutNode;
import app.scene.SceneBase;
import com.game.engine.node.layout.GapLayer;

/**
 * The panel a scene's content sits in (node 26): a gap layer whose slots hold the content and
 * whose cell size is the spacing between its children.
 */
public class Panel extends GapLayer {

  public Panel(final SceneBase host, final int kind, final int features) {
    super(host, kind, features);
  }

  public Bounds getBounds() {
    return getBoundingBox();
  }

  /** The child in slot index, counting filled slots only. */
  public final LayoutNode getSlot(final int index) {
    return getChildAtSlot(index);
  }

  public void setSize(final float width, final float height) {
    initSpacing((int) width, (int) height, getSpacing(2));
  }
}
