package app.social;

/**
 * Something a social service asks to run once the game is ready for it.
 */
public interface PendingAction {
  void execute();
}
