package app.scene3;

import app.engine.core.AppBase;
import app.scroll.AppContainer;
import app.scroll.RenderView;
import game.level.GameSession;

/**
 * A game engine bound to the level session being played; the session is registered when a
 * level starts.
 */
public abstract class Context2 extends GameEngine {
  private GameSession level;

  public Context2(final AppBase engine, final AppContainer root, final RenderView renderView, final int baseWidth, final int baseHeight) {
    super(engine, root, renderView, baseWidth, baseHeight);
  }

  public void registerLevel(final GameSession session) {
    level = session;
  }

  public final GameSession getLevel() {
    return level;
  }

  public final AppBase getAppBase() {
    return getApp();
  }
}
