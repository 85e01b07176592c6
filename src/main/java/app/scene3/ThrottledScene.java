/*
 * Adds each event's delta to a running total and acts once the total reaches 1000, taking 1000 off
 * so the remainder carries over.
 */
package app.scene3;

import app.scene2.ElementParams;

public class ThrottledScene extends GameSceneBase
{
  private int threshold = 1000;
  /**
   * Starting at the threshold makes the first event reach it: a first delta of 16 gives 1016,
   * leaving 16.
   */
  private int accumulated = this.threshold;

  public ThrottledScene(GameEngine engine, int type, int index, ElementParams params) {
    super(engine, type, index, params);
    engine.getApp().getAccount();
  }

  @Override
  protected void onStateChange(int oldState, int newState)
  {
    if (newState == 2)
      throw null;
  }

  @Override
  protected void onEvent(int delta)
  {
    super.onEvent(delta);
    this.accumulated += delta;
    if (this.accumulated < this.threshold)
      return;
    this.accumulated -= this.threshold;
    throw null;
  }
}
