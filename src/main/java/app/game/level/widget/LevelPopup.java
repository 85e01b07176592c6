package app.game.level.widget;

import app.scene2.SceneArgs;
import app.scene2.SceneHost;
import app.scene3.BaseScene2;
import app.view.ViewNode;

/**
 * A popup scene shown over a level; the play scene is told when one opens (view list 2, flags 3).
 */
public abstract class LevelPopup extends BaseScene2 implements ViewNode {

  protected LevelPopup(final SceneHost host, final int width, final int height, final SceneArgs arguments) {
    super(host, width, height, arguments);
  }
}
