/*
 * Abstract sprite node. When its frame changes, it keeps its current image index and source
 * rectangle and passes them, with the new frame index and zero offsets, to setFrameRegion.
 */
package app.render.frame;

import app.geom.shape.Rect;
import app.morph.BaseRenderer;

public abstract class BaseSprite extends SpriteNode
{
  public BaseSprite(BaseRenderer app, int transformFlags)
  {
    super(app, 117, 0, transformFlags);
    enableFlags(2, 4);
  }
  
  public BaseSprite(BaseSprite original) {
    super(original);
  }
  
  @Override
  public void setFrame(int frameIndex)
  {
    int frame = imageIndex;
    Rect renderState = sourceRect;
    setFrameRegion(frameIndex, frame, renderState.x, renderState.y, renderState.width, renderState.height, 0.0F, 0.0F);
  }
}
