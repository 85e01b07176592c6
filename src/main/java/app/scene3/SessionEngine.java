package app.scene3;

import app.dialog.Dialog;
import app.draw.path.PropertyNode;
import app.engine.core.AppBase;
import app.engine.core.Command;
import app.engine.core.GameContext;
import app.engine.core.SceneCommand;
import app.engine.core.SceneParams;
import app.engine.core.SceneRequest;
import app.scene.LayoutNode;
import app.scene2.AbstractScene;
import app.scene2.SceneArgs;
import app.scroll.AppContainer;
import app.scroll.RenderView;
import game.level.GameLevel;
import game.level.GameSession;

/**
 * A game engine bound to the level session being played; the session is registered when a
 * level starts. It is the game context of its scenes: the dialog in front is the game's core,
 * the layout in front the property layout it built last, and commands open their scenes on its
 * stack (a command to return, action 4, goes back to its screen).
 */
public abstract class SessionEngine extends GameEngine implements GameContext {
  private GameSession level;
  private LayoutNode targetPanel;

  public SessionEngine(final AppBase engine, final AppContainer root, final RenderView renderView, final int baseWidth, final int baseHeight) {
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
    // Action 4 returns to the screen on the core's stack; other commands open their scene here.
    if (command.getAction() == 4) {
      getApp().getCore().requestScreen(new SceneRequest(4, new SceneParams(request.getTypeId())));
      return;
    }
    final AbstractScene scene = createElement(request.getTypeId(), request.getSubId(), request.getParams().getSceneArgs());
    if (scene != null) push(scene);
  }

  public void switchTo(final AbstractScene scene) {
    push(scene);
  }

  /**
   * The engine's scenes by the id their callers open them with; a game's own scenes and elements
   * are built by its subclass first, and other codes go to the base.
   */
  @Override
  protected Object createChild(final int code, final int channel, final Object attribute) {
    switch (code) {
      case 517: // the plain overlay whose opacity its opener sets
        return new IntroScene(this, code, channel, (SceneArgs) attribute);
      case 518: // the scene a nested screen is held in
        return new MenuScene(this, code, channel, (SceneArgs) attribute);
      case 524: // the panel is filled through bind
        return new ScenePanel(this, code, channel, new SceneArgs());
      case 526:
        return new SettingsMenu(this, code, channel, (SceneArgs) attribute, true);
      case 527:
        return new SocialButtonsMenu(this, code, channel, (SceneArgs) attribute);
      case 529:
        return new OptionsScene2(this, code, channel, (SceneArgs) attribute);
      case 530:
        return new PurchaseProductScene(this, code, channel, (SceneArgs) attribute);
      case 531:
        return new LevelSelectScene(this, code, channel, (SceneArgs) attribute);
      case 532:
        return new MoreGamesScene(this, code, channel, (SceneArgs) attribute);
      case 535:
        return new LanguageScene(this, code, channel, (SceneArgs) attribute);
      case 536:
        return new GamePausedScene(this, code, channel, (SceneArgs) attribute, false);
      case 537:
        return new GameWorldExitScene(this, code, channel, (SceneArgs) attribute);
      case 538:
        return new GameWorldRestartScene(this, code, channel, (SceneArgs) attribute);
      case 539:
        return new GameWorldFailedScene(this, code, channel, (SceneArgs) attribute, getRenderer(0));
      case 540:
        return new CountdownButton(this, code, channel, (SceneArgs) attribute);
      case 541:
        return new GameCompletedScene(this, code, channel, (SceneArgs) attribute);
      case 542:
        return new LevelSetSelectScene(this, code, channel, (SceneArgs) attribute);
      case 545: // About (the EULA page): openers give no args, so it gets the About title, and its body
        // is the text the scene appends; no body text is named
        final SceneArgs about = (SceneArgs) attribute;
        return new EulaScene(this, code, channel, about != null && about.value != null ? about
            : TitledTextScene.createTextArray(getStrings().get(1633841013), ""));
      case 548:
        return new TitledTextScene(this, code, channel, (SceneArgs) attribute);
      case 549:
        return new SceneHelpMenu(this, code, channel, (SceneArgs) attribute);
      case 552:
        return new ExitScene(this, code, channel, (SceneArgs) attribute);
      case 561:
        return new AdvertPrivacyScene(this, code, channel, (SceneArgs) attribute);
      case 565:
        return new LoadingScene(this, code, channel, (SceneArgs) attribute);
      case 567:
        return new GameModeScene(this, code, channel, (SceneArgs) attribute);
      default:
        return super.createChild(code, channel, attribute);
    }
  }
}
