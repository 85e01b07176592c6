package app.geom.shape;

/**
 * A rectangle by its edges (left, top, right, bottom), and a source region by origin and size
 * (x, y, width, height).
 */
public class Rect {
   public float left, top, right, bottom;
   public float x, y, width, height;
}
