package app.scene3;

import app.dialog.Dialog;
import app.draw.path.PropertyNode;
import app.engine.core.AppBase;
import app.engine.core.Command;
import app.engine.core.GameContext;
import app.engine.core.SceneCommand;
import app.engine.core.SceneRequest;
import app.scene.LayoutNode;
import app.scene2.AbstractScene;
import app.scroll.AppContainer;
import app.scroll.RenderView;
import game.level.GameLevel;
import game.level.GameSession;

/**
 * A game engine bound to the level session being played; the session is registered when a
 * level starts. It is the game context of its scenes: the dialog in front is the game's core,
 * the layout in front the property layout it built last, and commands open their scenes on its
 * stack.
 */
public abstract class Context2 extends GameEngine implements GameContext {
  private GameSession level;
  private LayoutNode targetPanel;

  public Context2(final AppBase engine, final AppContainer root, final RenderView renderView, final int baseWidth, final int baseHeight) {
    super(engine, root, renderView, baseWidth, baseHeight);
  }

  public void registerLevel(final GameSession session) {
    level = session;
  }

  public final GameSession getLevel() {
    return level;
  }

  /** The level the registered session is played in, or null before one is registered. */
  public GameLevel createSceneModel() {
    return level != null ? (GameLevel) level.getOwner() : null;
  }

  /** The target panel on show, or null. */
  public final LayoutNode getTargetPanel() {
    return targetPanel;
  }

  public final void setTargetPanel(final LayoutNode panel) {
    targetPanel = panel;
  }

  public final AppBase getAppBase() {
    return getApp();
  }

  public Dialog getActiveDialog() {
    return getApp().getCore();
  }

  /** The property layout (node 578) built last, or null. */
  public PropertyNode getActiveLayout() {
    return (PropertyNode) findNode(578, 0);
  }

  /** The scene in front of the stack. */
  public AbstractScene getHelper() {
    return peek();
  }

  public boolean isBusy() {
    return getPendingCount() > 0;
  }

  /** Opens the scene the command names on top of the stack. */
  public void pushCommand(final Command command) {
    final SceneRequest request = command instanceof SceneCommand ? ((SceneCommand) command).getRequest() : command.getData();
    final AbstractScene scene = createElement(request.getTypeId(), request.getSubId(), request.getParams());
    if (scene != null) push(scene);
  }

  public void switchTo(final AbstractScene scene) {
    push(scene);
  }
}
