package app.social;

/**
 * Takes login requests; returns false when it cannot take one now.
 */
public interface LoginListener {
  boolean onLoginRequest(LoginCallback callback);
}
