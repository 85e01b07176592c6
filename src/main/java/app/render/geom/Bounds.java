package app.render.geom;

import app.render.bounds.Probe;
import app.render.math.Vector3;
import app.render.transform.Transform;
import app.touch.gesture.render.RenderState;
import app.util.Itemset;
import game.render.shape.Shape;

/**
 * An axis-aligned box from (minX, minY, minZ) to (maxX, maxY, maxZ). A cleared box is inverted
 * (min above max), so it is empty and the first include sets it. Its 2D reading is left = minX,
 * top = minY, width and height. Temporaries come from a shared stack: obtain pushes one and
 * release gives back the last.
 */
public class Bounds extends Shape {
    public static final Bounds EMPTY = new Bounds();

    private static Bounds[] pool = new Bounds[16];
    private static int poolTop = 0;
    private static final Vector3 corner = new Vector3();

    public float minX, minY, minZ, maxX, maxY, maxZ;
    /** The anchor's offset from the box origin, used when placing the box. */
    public float offsetX, offsetY;
    /** A uniform size set apart from the extents. */
    public float size;

    public Bounds() {
        clear();
    }

    public Bounds(float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
        setExtents(minX, minY, minZ, maxX, maxY, maxZ);
    }

    public Bounds(float minX, float minY, float maxX, float maxY) {
        set(minX, minY, maxX, maxY);
    }

    public static Bounds obtain() {
        if (poolTop == pool.length) {
            Bounds[] grown = new Bounds[pool.length * 2];
            System.arraycopy(pool, 0, grown, 0, pool.length);
            pool = grown;
        }
        Bounds b = pool[poolTop];
        if (b == null) {
            b = pool[poolTop] = new Bounds();
        }
        poolTop++;
        b.clear();
        return b;
    }

    public static void release() {
        if (poolTop > 0) poolTop--;
    }

    /** Gives back every temporary at once. */
    public static void recycleAll() {
        poolTop = 0;
    }

    /** The box from 0 to 1 on every axis. */
    public static Bounds unit() {
        return new Bounds(0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f);
    }

    public static Bounds copy(Bounds source) {
        Bounds b = new Bounds();
        b.set(source);
        return b;
    }

    public static Bounds copyOf(Bounds source) {
        return copy(source);
    }

    public void setExtents(float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
        this.minX = minX;
        this.minY = minY;
        this.minZ = minZ;
        this.maxX = maxX;
        this.maxY = maxY;
        this.maxZ = maxZ;
    }

    /** A flat box: z is 0. */
    public void set(float minX, float minY, float maxX, float maxY) {
        setExtents(minX, minY, 0.0f, maxX, maxY, 0.0f);
    }

    public void set(Bounds b) {
        setExtents(b.minX, b.minY, b.minZ, b.maxX, b.maxY, b.maxZ);
        this.offsetX = b.offsetX;
        this.offsetY = b.offsetY;
        this.size = b.size;
    }

    /** minX, minY, minZ, maxX, maxY, maxZ; three values are a point the bounds shrink to. */
    public void set(float[] v) {
        if (v.length == 3) setExtents(v[0], v[1], v[2], v[0], v[1], v[2]);
        else setExtents(v[0], v[1], v[2], v[3], v[4], v[5]);
    }

    public void setFrom(Bounds b) {
        set(b);
    }

    /** The union of the Bounds in items. */
    public void setFrom(Itemset items) {
        clear();
        for (int i = 0, n = items.size(); i < n; i++) {
            include((Bounds) items.get(i));
        }
    }

    /** The rectangle of a viewport, flat in z. */
    public void copyFrom(RenderState r) {
        set(r.x, r.y, r.x + r.width, r.y + r.height);
    }

    public void clear() {
        setExtents(Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);
    }

    public void reset() {
        clear();
    }

    /** Starts an accumulation. */
    public void begin() {
        clear();
    }

    public boolean isEmpty() {
        return this.maxX < this.minX || this.maxY < this.minY || this.maxZ < this.minZ;
    }

    /** As a tile's shape, a box is usable unless it is empty. */
    @Override
    public boolean isValid() {
        return !isEmpty();
    }

    public boolean matches(Bounds b) {
        return this.minX == b.minX && this.minY == b.minY && this.minZ == b.minZ
                && this.maxX == b.maxX && this.maxY == b.maxY && this.maxZ == b.maxZ;
    }

    /** Swaps min and max on any axis where they are the wrong way round. */
    public void normalize() {
        setExtents(Math.min(this.minX, this.maxX), Math.min(this.minY, this.maxY), Math.min(this.minZ, this.maxZ),
                Math.max(this.minX, this.maxX), Math.max(this.minY, this.maxY), Math.max(this.minZ, this.maxZ));
    }

    public void includePoint(float x, float y, float z) {
        setExtents(Math.min(this.minX, x), Math.min(this.minY, y), Math.min(this.minZ, z),
                Math.max(this.maxX, x), Math.max(this.maxY, y), Math.max(this.maxZ, z));
    }

    public void includePoints(float x1, float y1, float z1, float x2, float y2, float z2) {
        includePoint(x1, y1, z1);
        includePoint(x2, y2, z2);
    }

    public void include(Bounds b) {
        if (!b.isEmpty()) {
            includePoints(b.minX, b.minY, b.minZ, b.maxX, b.maxY, b.maxZ);
        }
    }

    public void unionWith(Bounds b) {
        include(b);
    }

    public void mergeWith(Bounds b) {
        include(b);
    }

    /** Adds a quadratic curve through its control points (which enclose it), widened by depth. */
    public void includeCurve(Vector3 start, Vector3 control, Vector3 end, float depth) {
        includePoint(start.x, start.y, start.z);
        includePoint(control.x, control.y, control.z);
        includePoint(end.x, end.y, end.z);
        expand(depth, depth, depth);
    }

    /** The box around a sphere. */
    public void setCircle(float x, float y, float z, float radius) {
        setExtents(x - radius, y - radius, z - radius, x + radius, y + radius, z + radius);
    }

    /**
     * The box around the vertices that indices pick (or the first count vertices when indices is
     * null), read as x, y, z from a float[], short[] or byte[] with stride values per vertex.
     */
    public void setFromVertices(short[] indices, Object data, int first, int count, int dataType, int components, int stride) {
        clear();
        for (int i = first; i < first + count; i++) {
            int base = (indices != null ? indices[i] : i) * stride;
            float[] p = new float[3];
            for (int c = 0; c < Math.min(components, 3); c++) {
                if (data instanceof float[]) p[c] = ((float[]) data)[base + c];
                else if (data instanceof short[]) p[c] = ((short[]) data)[base + c];
                else p[c] = ((byte[]) data)[base + c];
            }
            includePoint(p[0], p[1], p[2]);
        }
    }

    public void expand(float dx, float dy, float dz) {
        setExtents(this.minX - dx, this.minY - dy, this.minZ - dz, this.maxX + dx, this.maxY + dy, this.maxZ + dz);
    }

    /** Scales both corners about the origin. */
    public void scale(float sx, float sy, float sz) {
        setExtents(this.minX * sx, this.minY * sy, this.minZ * sz, this.maxX * sx, this.maxY * sy, this.maxZ * sz);
    }

    /** Keeps the centre and sets the extents on each axis. */
    public void setSize(float sx, float sy, float sz) {
        float cx = getCenterX(), cy = getCenterY(), cz = (this.minZ + this.maxZ) * 0.5f;
        setExtents(cx - sx * 0.5f, cy - sy * 0.5f, cz - sz * 0.5f, cx + sx * 0.5f, cy + sy * 0.5f, cz + sz * 0.5f);
    }

    /** Replaces the box by the box around its eight corners moved by t. */
    public void transform(Transform t) {
        if (isEmpty()) return;
        float x0 = this.minX, y0 = this.minY, z0 = this.minZ, x1 = this.maxX, y1 = this.maxY, z1 = this.maxZ;
        clear();
        for (int i = 0; i < 8; i++) {
            corner.set((i & 1) == 0 ? x0 : x1, (i & 2) == 0 ? y0 : y1, (i & 4) == 0 ? z0 : z1);
            t.transformPoint(corner, 1);
            includePoint(corner.x, corner.y, corner.z);
        }
    }

    /**
     * 0 when the boxes are apart, 2 when this one holds b entirely, and 1 when they overlap
     * otherwise.
     */
    public int relationTo(Bounds b) {
        if (b.minX > this.maxX || b.maxX < this.minX || b.minY > this.maxY || b.maxY < this.minY
                || b.minZ > this.maxZ || b.maxZ < this.minZ) {
            return 0;
        }
        boolean inside = b.minX >= this.minX && b.maxX <= this.maxX && b.minY >= this.minY
                && b.maxY <= this.maxY && b.minZ >= this.minZ && b.maxZ <= this.maxZ;
        return inside ? 2 : 1;
    }

    /**
     * Distance along the ray to where it enters the box (0 when it starts inside), or
     * Float.MAX_VALUE when it misses.
     */
    public float intersect(RenderSink ray, Object unused) {
        float[] o = {ray.offsetX, ray.offsetY, ray.offsetZ};
        float[] d = {ray.dirX, ray.dirY, ray.dirZ};
        float[] lo = {this.minX, this.minY, this.minZ};
        float[] hi = {this.maxX, this.maxY, this.maxZ};
        float near = 0.0f, far = Float.MAX_VALUE;
        for (int a = 0; a < 3; a++) {
            if (d[a] == 0.0f) {
                if (o[a] < lo[a] || o[a] > hi[a]) return Float.MAX_VALUE;
                continue;
            }
            float t1 = (lo[a] - o[a]) / d[a], t2 = (hi[a] - o[a]) / d[a];
            near = Math.max(near, Math.min(t1, t2));
            far = Math.min(far, Math.max(t1, t2));
            if (near > far) return Float.MAX_VALUE;
        }
        return near;
    }

    /** Distance from the probe to the box; nearest gets the closest point of the box. */
    public float distanceTo(Probe probe, Vector3 nearest) {
        float x = Math.max(this.minX, Math.min(probe.x, this.maxX));
        float y = Math.max(this.minY, Math.min(probe.y, this.maxY));
        float z = Math.max(this.minZ, Math.min(probe.z, this.maxZ));
        if (nearest != null) nearest.set(x, y, z);
        return Vector3.length(probe.x - x, probe.y - y, probe.z - z);
    }

    /** Writes the min corner. */
    public void copyTo(Vector3 out) {
        out.set(this.minX, this.minY, this.minZ);
    }

    public void getCenterInto(Vector3 out) {
        out.set(getCenterX(), getCenterY(), (this.minZ + this.maxZ) * 0.5f);
    }

    /** minX, minY, minZ, maxX, maxY, maxZ by index 0..5. */
    public float getValue(int index) {
        switch (index) {
            case 0: return this.minX;
            case 1: return this.minY;
            case 2: return this.minZ;
            case 3: return this.maxX;
            case 4: return this.maxY;
            default: return this.maxZ;
        }
    }

    public float getLeft() {
        return this.minX;
    }

    public float getTop() {
        return this.minY;
    }

    public float getRight() {
        return this.maxX;
    }

    public float getBottom() {
        return this.maxY;
    }

    public float getMinX() {
        return this.minX;
    }

    public float getMaxX() {
        return this.maxX;
    }

    public float getWidth() {
        return this.maxX - this.minX;
    }

    public float getHeight() {
        return this.maxY - this.minY;
    }

    public float getDepth() {
        return this.maxZ - this.minZ;
    }

    public float width() {
        return getWidth();
    }

    public float height() {
        return getHeight();
    }

    public float getSizeX() {
        return getWidth();
    }

    public float getSizeY() {
        return getHeight();
    }

    public float getSizeZ() {
        return getDepth();
    }

    /** The largest extent. */
    public float getSize() {
        return Math.max(getWidth(), Math.max(getHeight(), getDepth()));
    }

    public float scaledSize(float factor) {
        return getSize() * factor;
    }

    /** Share of the unit box covered across and down, for a box given in unit coordinates. */
    public float getCoverageX() {
        return getWidth();
    }

    public float getCoverageY() {
        return getHeight();
    }

    /** The area across and down; an inverted box weighs less than zero. */
    public float getWeight() {
        return getWidth() * getHeight();
    }

    public float getCenterX() {
        return (this.minX + this.maxX) * 0.5f;
    }

    public float getCenterY() {
        return (this.minY + this.maxY) * 0.5f;
    }

    /** Where the point lies, counted as relationTo does: 0 outside, 1 on a face, 2 inside. */
    public int classify(float x, float y, float z) {
        if (x < minX || x > maxX || y < minY || y > maxY || z < minZ || z > maxZ)
            return 0;
        return x > minX && x < maxX && y > minY && y < maxY && z > minZ && z < maxZ ? 2 : 1;
    }

    /** The x at fraction f of the width: 0 is the left edge, 1 the right. */
    public float pointAtFraction(float f) {
        return this.minX + f * getWidth();
    }
}
