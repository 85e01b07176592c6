package app.view;

import app.render.math.Vector3;

/** Collects a pick: the nearest node reported, where it was hit and how far along the ray. */
public class DrawParams {
    public Object hit;
    public final Vector3 point = new Vector3();
    public float distance = Float.MAX_VALUE;
    public int flags;

    /** Keeps the report only when it is nearer than the one held. */
    public void report(Object node, Vector3 at, float distance, int flags) {
        if (distance < this.distance) {
            this.hit = node;
            this.point.set(at);
            this.distance = distance;
            this.flags = flags;
        }
    }

    public void clear() {
        hit = null;
        distance = Float.MAX_VALUE;
        flags = 0;
    }
}
