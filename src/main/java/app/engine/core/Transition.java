package app.engine.core;

/**
 * A command that moves the game to another screen.
 */
public class Transition extends Command {
  public Transition(final int kind, final ScreenId screen) {
    super(kind, screen);
  }
}
