package app.render.frame;

import app.base.engine.scroll.frame.FrameRegion;

/**
 * A rectangle of an image cut into a grid of equal cells; normalized, it stands for the whole
 * image the cells are cut from.
 */
public class FrameRect extends FrameRegion
{
  public FrameRect(int x, int y, int cellWidth, int cellHeight, int columns, int rows, int flags)
  {
    super(x, y, cellWidth, cellHeight, columns, rows, flags);
  }

  /**
   * The same origin as base, as one cell of the given image size.
   */
  public FrameRect(FrameRect base, int width, int height)
  {
    super(base, width, height);
  }

  public final FrameRect normalizeTo(int width, int height)
  {
    return new FrameRect(this, width, height);
  }

  public final FrameRect normalizeSquare(int size)
  {
    return new FrameRect(this, size, size);
  }
}
