package app.social;

/**
 * Stand-in for a social network service: this build has no social network, so a service is
 * available only once something signs it in.
 */
public class SocialService {
  private final String name;
  private boolean available;

  public SocialService(final String name) {
    this.name = name;
  }

  public final String getName() {
    return name;
  }

  public boolean isAvailable() {
    return available;
  }

  protected final void setAvailable(final boolean available) {
    this.available = available;
  }
}
