package app.system;

import app.engine.framework.scenes.SceneSystem;

/**
 * A request to the host system, made through the app's host services, with the title it shows.
 */
public class SystemRequest {
  public final SceneSystem system;
  public String title;

  public SystemRequest(final SceneSystem system) {
    this.system = system;
  }
}
