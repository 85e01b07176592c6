package app.math.geom;

/** The view's size, the screen position of its origin, and its zoom and rotation. */
public class ViewState {
    public int width;
    public int height;
    public float originX;
    public float originY;
    public float zoom = 1.0f;
    public float angle;
}
