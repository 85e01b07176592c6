package app.engine.core;

/**
 * A command of a scene stack: its action (1 opens the scene in place of the open ones, 2 on top)
 * and the request of the scene it opens, arguments included.
 */
public class SceneCommand extends Command {
  private final SceneRequest request;

  public SceneCommand(final int action, final SceneRequest request) {
    super(action, new CommandData(request.getTypeId(), request.getSubId(), null));
    this.request = request;
  }

  public final SceneRequest getRequest() {
    return request;
  }
}
