package app.scene.widget;

import app.scene.LayoutNode;
import app.scene.SceneBase;

/**
 * A scrolling widget: its scroll range on an axis with a step count, and option switches.
 */
public class WidgetNode extends LayoutNode {
  private final float[] limits = new float[3];
  private final int[] steps = new int[3];
  private int options;

  public WidgetNode(final SceneBase host, final int kind, final int features) {
    super(host, kind, features);
  }

  /** The axis scrolls from 0 to max in steps. */
  public void setLimits(final int axis, final float max, final int steps) {
    limits[axis] = max;
    this.steps[axis] = steps;
  }

  public final float getLimit(final int axis) {
    return limits[axis];
  }

  public void setOption(final int option, final boolean on) {
    if (on) options |= 1 << option; else options &= ~(1 << option);
  }

  public final boolean hasOption(final int option) {
    return (options & (1 << option)) != 0;
  }
}
