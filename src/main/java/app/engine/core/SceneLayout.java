package app.engine.core;

import app.render.geom.Bounds;
import app.scene.LayoutNode;
import app.scene.SceneBase;
import app.scene2.AbstractScene;
import app.scene3.R;

/**
 * The layer that open scenes are stacked in, the front scene last. A scene drops out of the
 * stack once it is closed (idle). The focus is the clip region of the scene last added; while the
 * layout is pinned its front scene keeps its place. Screens it navigates to are requested from the
 * app core's scene stack.
 */
public class SceneLayout extends SceneStack implements LevelController, Game {
  private Bounds focus;
  private boolean pinned;

  public SceneLayout(final SceneBase host, final int kind, final int features) {
    super(host, kind, features);
    // The open scenes are its children.
    initChildren(0, 4, 4);
  }

  private void prune() {
    for (int i = getChildCount2() - 1; i >= 0; i--) {
      final LayoutNode child = getChildAtSlot(i);
      if (child instanceof AbstractScene && ((AbstractScene) child).isIdle()) removeChild(child);
    }
  }

  public void addScene(final AbstractScene scene) {
    prune();
    addChild((LayoutNode) scene);
    focus = scene.getClipRegion();
  }

  public boolean containsScene(final AbstractScene scene) {
    prune();
    return containsChild(scene);
  }

  public void moveToFront(final AbstractScene scene) {
    if (pinned) return;
    removeChild(scene);
    addChild((LayoutNode) scene);
  }

  /** The node the scene is shown in: the scene itself while it is in this layout. */
  public LayoutNode findNodeFor(final AbstractScene scene) {
    return containsScene(scene) ? scene : null;
  }

  public void setPinned(final boolean pinned) {
    this.pinned = pinned;
  }

  public Bounds getFocusBounds() {
    return focus;
  }

  public void resetFocus() {
    focus = null;
  }

  /** Opens scene into this layout, in front of the others. */
  public void pushElement(final AbstractScene scene) {
    scene.open(this, -3);
  }

  /** Busy while a scene in it is still opening. */
  public boolean isBusy() {
    prune();
    for (int i = 0; i < getChildCount2(); i++) {
      final LayoutNode child = getChildAtSlot(i);
      if (child instanceof AbstractScene && ((AbstractScene) child).isOpening()) return true;
    }
    return false;
  }

  public int getStackSize() {
    prune();
    return getChildCount2();
  }

  /** The scene in front, or null when the layout holds none. */
  public AbstractScene getCurrentScene() {
    prune();
    for (int i = getChildCount2() - 1; i >= 0; i--) {
      final LayoutNode child = getChildAtSlot(i);
      if (child instanceof AbstractScene) return (AbstractScene) child;
    }
    return null;
  }

  /**
   * Runs a node's scene link: the request's scene is requested as a screen of the given type
   * (requests name the screen type that shows a scene), with the action (1 replace, 2 open over the
   * current screen, 4 return).
   */
  public void applyLayout(final int screenType, final int action, final SceneRequest request) {
    getHost().getApp().getCore().requestScreen(new SceneRequest(action,
        new SceneParams(request.getTypeId(), request.getSubId(), request.getParams().getSceneArgs())));
  }

  /** The start screen is the main menu, 521: it takes the place of the screen that opens it. */
  @Override
  public void pushStart() {
    navigateTo(521);
  }

  /** Replaces the current screen with screen. */
  public void navigateTo(final int screen) {
    getHost().getApp().getCore().requestScreen(new SceneRequest(1, new SceneParams(screen)));
  }

  /** A scene command requests its screen; another command (an intent) the screen of its data's type. */
  public void runCommand(final Command command) {
    getHost().getApp().getCore().requestScreen(command instanceof SceneCommand ? ((SceneCommand) command).getRequest()
        : new SceneRequest(command.getAction(), new SceneParams(command.getData().getTypeId())));
  }

  /** Runs an intent: action 1 opens its target screen over the current one (2), 4 returns to it. */
  public void launch(final Intent intent) {
    getHost().getApp().getCore().requestScreen(new SceneRequest(intent.getAction() == 1 ? 2 : intent.getAction(),
        new SceneParams(intent.getTarget().getSceneId())));
  }

  public int count() {
    return getStackSize();
  }

  public Game getSceneStack() {
    return this;
  }

  public void openScene(final AbstractScene scene) {
    pushElement(scene);
  }

  public void pushSceneById(final int id) {
    final AbstractScene scene = createScene(new SceneRequest(id, 0));
    if (scene != null) pushElement(scene);
  }

  /** Replaces the current screen with screen; R.id.screen_current starts the current screen again. */
  public void post(final int screen) {
    send(new Message(1, new Payload(screen)));
  }

  /** Requests the screen of the message's payload, with the message's kind as action. */
  public void send(final Message message) {
    final AppCore core = getHost().getApp().getCore();
    int screen = message.getData().getTypeId();
    if (screen == R.id.screen_current && core.getTopScene() != null) {
      screen = core.getTopScene().getSceneId().getTypeId();
      // Without a scene open in this layout (the pause menu over the level), the message comes
      // from the top screen's own scene, a level's result: the current screen is the one it replaced.
      if (getCurrentScene() == null && core.getLastTypeId() != -1) screen = core.getLastTypeId();
    }
    core.requestScreen(new SceneRequest(message.getAction(), new SceneParams(screen)));
  }
}
