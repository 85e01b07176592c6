package app.task;

/**
 * A task that waits to be run once, such as a request the app was started with.
 */
public class PendingTask {
  private final Runnable action;
  private boolean pending = true;

  public PendingTask(final Runnable action) {
    this.action = action;
  }

  public boolean isPending() {
    return pending;
  }

  public void run() {
    if (pending) {
      pending = false;
      action.run();
    }
  }
}
