package app.base.engine.math.geom;

/**
 * A picking volume: a screen rectangle seen through the camera. Frustums are pooled; release()
 * returns one to the pool.
 */
public class Frustum {
    private static final java.util.ArrayDeque<Frustum> POOL = new java.util.ArrayDeque<Frustum>();
    private float left, top, right, bottom;

    public static Frustum obtain(float left, float top, float right, float bottom) {
        Frustum f = POOL.pollFirst();
        if (f == null) f = new Frustum();
        f.left = left;
        f.top = top;
        f.right = right;
        f.bottom = bottom;
        return f;
    }

    public boolean contains(float x, float y) {
        return x >= left && x <= right && y >= top && y <= bottom;
    }

    public void release() {
        POOL.addFirst(this);
    }
}
