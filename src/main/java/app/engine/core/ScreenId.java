package app.engine.core;

/**
 * The screen a transition goes to.
 */
public class ScreenId extends CommandData {
  public ScreenId(final int screenId) {
    super(screenId);
  }
}
