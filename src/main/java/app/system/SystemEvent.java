package app.system;

/**
 * An event from the host system, such as a request to share.
 */
public class SystemEvent {
  public final int type;

  public SystemEvent(final int type) {
    this.type = type;
  }
}
