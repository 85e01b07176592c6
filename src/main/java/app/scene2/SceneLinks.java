package app.scene2;

import app.engine.core.SceneRequest;
import com.game.engine.param.NodeParams;

/**
 * Links a node to the scene it opens: its parameters take the target (the action code, as for
 * SceneController.pushRequest) and the request for the scene, as AbstractScene.pushScene does.
 */
public final class SceneLinks {

  private SceneLinks() {
  }

  public static void bind(final NodeParams params, final int target, final int sceneId, final int subId) {
    bindWithArgs(params, target, sceneId, subId, new SceneArgs());
  }

  public static void bindWithArgs(final NodeParams params, final int target, final int sceneId, final int subId,
      final SceneArgs args) {
    params.setActionCode(target);
    params.data = new SceneRequest(sceneId, subId, args);
  }
}
