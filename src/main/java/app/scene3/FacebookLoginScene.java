/*
 * Routes login requests to a social login provider once the scene reaches state 2, when it
 * registers itself as a login listener. It accepts one request at a time by holding its callback
 * in pendingCallback, and onEvent clears that field, so at most one request is accepted between
 * two events.
 */
package app.scene3;

import app.scene2.ElementParams;
import app.social.LoginCallback;
import app.social.LoginListener;
import app.social.LoginProvider;
import app.social.SocialManager;
import app.social.SocialService;

public class FacebookLoginScene extends GameSceneBase
  implements LoginListener
{
  private LoginCallback pendingCallback;

  public FacebookLoginScene(GameEngine engine, int type, int index, ElementParams params)
  {
    super(engine, type, index, params);
  }

  @Override
  protected void onStateChange(int oldState, int newState)
  {
    super.onStateChange(oldState, newState);
    if (newState == 2)
      getSceneEnv().getSocialManager().addLoginListener(this);
  }

  @Override
  public boolean onLoginRequest(LoginCallback callback)
  {
    // A request made while another callback is still held is refused with false.
    if (this.pendingCallback == null) {
      this.pendingCallback = callback;
      SocialManager manager = getSceneEnv().getSocialManager();
      SocialService service = manager.getService("FACEBOOK");
      // The named service is used only if it implements LoginProvider and is available; otherwise
      // the default provider is tried, and if that is unavailable too the method still returns
      // true with no login started.
      if ((service instanceof LoginProvider) && (service.isAvailable())) {
        ((LoginProvider)service).login(callback);
      } else {
        LoginProvider provider = manager.getDefaultProvider();
        if (provider.isAvailable()) {
          provider.login(callback);
        }
      }
      return true;
    }
    return false;
  }

  @Override
  protected void onEvent(int delta)
  {
    super.onEvent(delta);
    if (this.pendingCallback != null)
      this.pendingCallback = null;
  }
}
