package app.social;

/**
 * Answer to a login request.
 */
public interface LoginCallback {
  void onResult(boolean signedIn);
}
