/*
 * Watches the social manager for pending actions: on entering state 2 it runs the first one
 * collected, and on every event it shows the scene only while any action is pending.
 */
package app.scene3;

import app.scene2.ElementParams;
import app.social.PendingAction;
import app.social.SocialManager;
import app.util.ObjectList;

public class ThresholdScene extends GameSceneBase
{
  private ObjectList dispatcher = new ObjectList(2, 4);
  private final SocialManager socialClient;

  public ThresholdScene(GameEngine engine, int type, int index, ElementParams params)
  {
    super(engine, type, index, params);
    this.socialClient = engine.getApp().getSocialManager();
  }

  @Override
  protected void onStateChange(int oldState, int newState)
  {
    if (newState != 2)
      return;
    // Cleared before each collect so the count and first entry reflect only this call.
    this.dispatcher.clear();
    if (this.socialClient.collectPending(this.dispatcher, 1) > 0)
      ((PendingAction)this.dispatcher.get(0)).execute();
  }

  @Override
  protected void onEvent(int delta)
  {
    super.onEvent(delta);
    this.dispatcher.clear();
    boolean hasPending = this.socialClient.collectPending(this.dispatcher, 1) > 0;
    // Visibility is changed only when flag 1024 differs from whether an action is pending.
    if (hasFlag(1024) == hasPending)
      return;
    setVisibleFlag(hasPending);
  }
}
