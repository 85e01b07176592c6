package app.scene.widget;

import app.scene.SceneBase;

/**
 * A widget that pages through its children on one axis, laid out on a grid of cells.
 */
public class Scroller extends WidgetNode {
  private int columns = 1;
  private int rows = 1;

  public Scroller(final SceneBase host, final int kind, final int features) {
    super(host, kind, features);
  }

  public void setGridSize(final int columns, final int rows) {
    this.columns = columns;
    this.rows = rows;
  }

  public final int getColumns() {
    return columns;
  }

  public final int getRows() {
    return rows;
  }

  /** The axis scrolls over size in steps; -1 steps scrolls freely. */
  public void setLayoutParams(final int axis, final float size, final int steps) {
    setLimits(axis, size, steps);
  }
}
