package app.engine.core;

import app.scene.LayoutNode;
import app.scene.SceneBase;
import app.scene2.AbstractScene;
import app.scene2.BaseElement;

/**
 * A stack of open scenes, the front scene last. Scenes are pushed as they are or by a command
 * naming the scene to open, which the host element creates. The stack is busy while a scene in it
 * is still opening.
 */
public abstract class SceneStack extends LayoutNode {
  public SceneStack(final SceneBase host, final int kind, final int features) {
    super(host, kind, features);
  }

  /** Creates the scene a request names, or returns null when there is no such scene. */
  protected AbstractScene createScene(final SceneRequest request) {
    if (request == null || !(getHost() instanceof BaseElement)) return null;
    return ((BaseElement) getHost()).createElement(request.getTypeId(), request.getSubId(), request.getParams().getSceneArgs());
  }

  /** Opens scene in front of the others; a scene already open comes to the front. */
  public abstract void pushElement(AbstractScene scene);

  /**
   * Action 2 opens the command's scene on top; action 1 first closes the scenes open now. The scene's
   * arguments carry the command to run after it.
   */
  public void pushCommand(final SceneCommand command) {
    if (command.getAction() == 1) resetStack();
    final AbstractScene scene = createScene(command.getRequest());
    if (scene != null) pushElement(scene);
  }

  /** Opens the start of the app's scenes. */
  public abstract void pushStart();

  /** Closes every open scene. */
  public void resetStack() {
    for (int i = getChildCount2() - 1; i >= 0; i--) {
      final LayoutNode child = getChildAtSlot(i);
      if (child instanceof AbstractScene) ((AbstractScene) child).close();
    }
  }
}
