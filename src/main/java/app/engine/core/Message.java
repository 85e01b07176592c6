package app.engine.core;

/**
 * A command sent to the game: its kind and the scene it is about.
 */
public class Message extends Command {
  public Message(final int kind, final Payload payload) {
    super(kind, payload);
  }
}
