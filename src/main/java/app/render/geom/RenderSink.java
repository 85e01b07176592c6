/*
 * Holds a pick ray as six public floats, an origin and a direction. Every setter, setTransform
 * included, goes through setRay, so they differ only in where the six values come from. apply
 * evaluates origin plus direction times distance, and transform rewrites both parts in place
 * through a Transform, using one static scratch vector.
 */
package app.render.geom;

import app.render.math.Vector3;
import app.render.transform.Transform;

/**
 * A pick ray: origin (offsetX, offsetY, offsetZ) and direction (dirX, dirY, dirZ).
 */
public class RenderSink {
    public float offsetX, offsetY, offsetZ;
    /**
     * Only dirZ has an initializer, so a new ray starts at (0, 0, 0) pointing along (0, 0, -1);
     * dirX and dirY default to 0.
     */
    public float dirX, dirY, dirZ = -1.0f;

    /**
     * Shared by every instance; transform overwrites it on each call.
     */
    private static final Vector3 scratch = new Vector3();

    public void setRay(float ox, float oy, float oz, float dx, float dy, float dz) {
        this.offsetX = ox;
        this.offsetY = oy;
        this.offsetZ = oz;
        this.dirX = dx;
        this.dirY = dy;
        this.dirZ = dz;
    }

    public void setTransform(float ox, float oy, float oz, float dx, float dy, float dz) {
        setRay(ox, oy, oz, dx, dy, dz);
    }

    public void set(Vector3 origin, Vector3 direction) {
        setRay(origin.x, origin.y, origin.z, direction.x, direction.y, direction.z);
    }

    public void set(RenderSink other) {
        setRay(other.offsetX, other.offsetY, other.offsetZ, other.dirX, other.dirY, other.dirZ);
    }

    public void setFrom(RenderSink other) {
        set(other);
    }

    public void setOrigin(Vector3 origin) {
        setRay(origin.x, origin.y, origin.z, this.dirX, this.dirY, this.dirZ);
    }

    public void setDirection(Vector3 direction) {
        setRay(this.offsetX, this.offsetY, this.offsetZ, direction.x, direction.y, direction.z);
    }

    /** Writes the point at distance along the ray into out. */
    public void apply(Vector3 out, float distance) {
        out.set(this.offsetX + this.dirX * distance, this.offsetY + this.dirY * distance, this.offsetZ + this.dirZ * distance);
    }

    /** Moves the origin as a point and turns the direction, by t. */
    public void transform(Transform t) {
        Vector3 v = scratch;
        v.set(this.offsetX, this.offsetY, this.offsetZ);
        t.transformPoint(v, 1);
        this.offsetX = v.x;
        this.offsetY = v.y;
        this.offsetZ = v.z;
        // The origin is copied out of v before v is reused for the direction, so these two blocks
        // must keep this order.
        v.set(this.dirX, this.dirY, this.dirZ);
        t.transformPoint(v, 0);
        this.dirX = v.x;
        this.dirY = v.y;
        this.dirZ = v.z;
    }

    public void applyTransform(Transform t) {
        transform(t);
    }
}
