package app.engine.core;

import app.scene2.SceneArgs;

/**
 * The scene a command opens: a scene type with its sub id and arguments.
 */
public class CommandData extends SceneRequest {
  public CommandData(final int sceneId) {
    super(sceneId, 0);
  }

  public CommandData(final int sceneId, final int subId, final SceneArgs args) {
    super(sceneId, subId, args);
  }
}
