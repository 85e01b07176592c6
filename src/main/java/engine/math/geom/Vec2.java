package engine.math.geom;

import app.geom.shape.Rect;

/**
 * A point, filled by the Rect-writing helpers: left and top hold its x and y.
 */
public class Vec2 extends Rect {
}
