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

  public FacebookLoginScene(GameEngine paramGameEngine, int paramInt1, int paramInt2, ElementParams paramElementParams)
  {
    super(paramGameEngine, paramInt1, paramInt2, paramElementParams);
  }

  @Override
  protected void onStateChange(int paramInt1, int paramInt2)
  {
    super.onStateChange(paramInt1, paramInt2);
    // The scene registers as a login listener once the new state is 2.
    if (paramInt2 == 2)
      getSceneEnv().getSocialManager().addLoginListener(this);
  }

  @Override
  public boolean onLoginRequest(LoginCallback paramCallback)
  {
    // Only one request is accepted at a time, and any later one returns false. The Facebook
    // service is used when it is an available LoginProvider, otherwise the default provider. The
    // request counts as handled even if neither is available.
    if (this.pendingCallback == null) {
      this.pendingCallback = paramCallback;
      SocialManager localManager = getSceneEnv().getSocialManager();
      SocialService localService = localManager.getService("FACEBOOK");
      if ((localService instanceof LoginProvider) && (localService.isAvailable())) {
        ((LoginProvider)localService).login(paramCallback);
      } else {
        LoginProvider localProvider = localManager.getDefaultProvider();
        if (localProvider.isAvailable()) {
          localProvider.login(paramCallback);
        }
      }
      return true;
    }
    return false;
  }

  @Override
  protected void onEvent(int paramInt)
  {
    super.onEvent(paramInt);
    // The pending callback is cleared on the next update, so the single-request guard lasts only
    // until then.
    if (this.pendingCallback != null)
      this.pendingCallback = null;
  }
}
