package app.render.frame;

/**
 * A frame cut from an image as a run of cells of a grid, drawn at a scale, stepping through the
 * cells by the given step.
 */
public class FrameSource extends Frame
{
  private float scale = 1f;
  private int step = 1;

  public FrameSource(FrameRect image, FrameRect cells, int first, int count)
  {
    super(image, cells, first, count);
  }

  /**
   * All cells of the grid.
   */
  public FrameSource(FrameRect image, FrameRect cells)
  {
    this(image, cells, 0, cells.columns * cells.rows);
  }

  public final Frame withScale(float scale)
  {
    this.scale = scale;
    return this;
  }

  public final Frame withStep(int step)
  {
    this.step = step;
    return this;
  }

  public final float getScale()
  {
    return scale;
  }

  public final int getStep()
  {
    return step;
  }
}
