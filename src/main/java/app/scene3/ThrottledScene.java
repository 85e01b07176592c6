package app.scene3;

import app.scene2.ElementParams;

public class ThrottledScene extends GameSceneBase
{
  private int threshold = 1000;
  /**
   * Starting at the threshold means the very first update reaches it.
   */
  private int accumulated = this.threshold;

  public ThrottledScene(GameEngine paramGameEngine, int paramInt1, int paramInt2, ElementParams paramElementParams) {
    super(paramGameEngine, paramInt1, paramInt2, paramElementParams);
    paramGameEngine.getApp().getAccount();
  }

  @Override
  protected void onStateChange(int paramInt1, int paramInt2)
  {
    if (paramInt2 == 2)
      throw null;
  }

  @Override
  protected void onEvent(int paramInt)
  {
    super.onEvent(paramInt);
    this.accumulated += paramInt;
    if (this.accumulated < this.threshold)
      return;
    // Subtracting instead of zeroing carries the overshoot forward: 1016 leaves 16.
    this.accumulated -= this.threshold;
    throw null;
  }
}
