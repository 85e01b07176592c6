package app.engine.core;

/**
 * The scene a message is about.
 */
public class Payload extends CommandData {
  public Payload(final int sceneId) {
    super(sceneId);
  }
}
