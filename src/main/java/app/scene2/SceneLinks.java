package app.scene2;

import app.control.SceneController;

/**
 * Links a node to the scene it opens: its controller takes the action code (as for
 * SceneController.pushRequest) and the request for the scene, as AbstractScene.pushScene does.
 */
public final class SceneLinks {

  private SceneLinks() {
  }

  public static void bind(final SceneController controller, final int action, final int sceneId, final int subId) {
    AbstractScene.pushScene(controller, action, sceneId, subId);
  }

  public static void bindWithArgs(final SceneController controller, final int action, final int sceneId, final int subId,
      final SceneArgs args) {
    AbstractScene.pushSceneWith(controller, action, sceneId, subId, args);
  }
}
