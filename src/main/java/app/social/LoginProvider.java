package app.social;

/**
 * Stand-in for a service that signs a player in. There is no sign-in service in this build: a
 * login is answered at once as failed.
 */
public class LoginProvider extends SocialService {
  public LoginProvider(final String name) {
    super(name);
  }

  public void login(final LoginCallback callback) {
    callback.onResult(false);
  }
}
