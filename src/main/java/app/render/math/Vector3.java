/*
 * A mutable float triple with public x, y and z, plus one static stack of temporaries shared by
 * all callers. Most methods end in set(x, y, z), and names such as subtract, assign, scaleBy or
 * clear only forward to a single operation. obtain pushes a vector, creating it on first use and
 * doubling the array when full. The release methods pop by count, so callers must pop in the
 * reverse order they pushed, because a popped vector is handed out again by the next obtain.
 */
package app.render.math;

import java.io.DataInput;
import java.io.IOException;

/**
 * A mutable 3D vector. Temporaries come from a shared stack: obtain (or acquire) pushes one,
 * release(n) and its other names pop the last n.
 */
public class Vector3 {
    public static final Vector3 ZERO = new Vector3();
    /**
     * ORIGIN, ANCHOR, BASE and DEFAULT_POINT are the same object as ZERO, not copies; likewise
     * AXIS_X is UNIT_X and UP is UNIT_Y.
     */
    public static final Vector3 ORIGIN = ZERO;
    public static final Vector3 ANCHOR = ZERO;
    public static final Vector3 BASE = ZERO;
    public static final Vector3 DEFAULT_POINT = ZERO;
    public static final Vector3 UNIT_X = new Vector3(1.0f, 0.0f, 0.0f);
    public static final Vector3 AXIS_X = UNIT_X;
    public static final Vector3 UNIT_Y = new Vector3(0.0f, 1.0f, 0.0f);
    public static final Vector3 UP = UNIT_Y;
    public static final Vector3 UNIT_Z = new Vector3(0.0f, 0.0f, 1.0f);
    /** Forward is -Z, as the camera looks. */
    public static final Vector3 FORWARD = new Vector3(0.0f, 0.0f, -1.0f);

    /**
     * The stack starts with 16 slots; slots at or above poolTop are free but keep their vectors
     * for reuse.
     */
    private static Vector3[] pool = new Vector3[16];
    private static int poolTop = 0;

    public float x, y, z;

    public Vector3() {
    }

    public Vector3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vector3(Vector3 source) {
        this(source.x, source.y, source.z);
    }

    /** Reads x, y and z as three floats. */
    public Vector3(DataInput input) throws IOException {
        // Java evaluates arguments left to right, so the floats are read as x, then y, then z.
        this(input.readFloat(), input.readFloat(), input.readFloat());
    }

    public static Vector3 obtain() {
        // When every slot is in use the array doubles, 16 to 32 and so on. The existing references
        // are copied, so vectors already handed out keep their slots.
        if (poolTop == pool.length) {
            Vector3[] grown = new Vector3[pool.length * 2];
            System.arraycopy(pool, 0, grown, 0, pool.length);
            pool = grown;
        }
        // A slot's vector is created once and then reused. Its values are not cleared, so it holds
        // what its last user left, unlike Vec3.obtain.
        Vector3 v = pool[poolTop];
        if (v == null) {
            v = pool[poolTop] = new Vector3();
        }
        poolTop++;
        return v;
    }

    public static Vector3 acquire() {
        return obtain();
    }

    public static Vector3 obtainCopy(Vector3 source) {
        Vector3 v = obtain();
        v.set(source);
        return v;
    }

    public static void release(int count) {
        // Clamped at zero, so popping more than was pushed empties the stack; for example, poolTop
        // 2 with count 5 gives 0.
        poolTop = Math.max(0, poolTop - count);
    }

    public static void release() {
        release(1);
    }

    public static void free() {
        release(1);
    }

    public static void recycle() {
        release(1);
    }

    public static void releaseMany(int count) {
        release(count);
    }

    public static void releaseTemps(int count) {
        release(count);
    }

    public static void releaseDepth(int count) {
        release(count);
    }

    /** A copy of source; an unset vector (null) stays unset. */
    public static Vector3 copyOf(Vector3 source) {
        return source != null ? new Vector3(source) : null;
    }

    public static float length(float x, float y, float z) {
        return (float) Math.sqrt(x * x + y * y + z * z);
    }

    public static boolean isNonZero(float x, float y, float z) {
        // -0.0f compares equal to 0.0f, so a vector of negative zeros counts as zero.
        return x != 0.0f || y != 0.0f || z != 0.0f;
    }

    /** Writes x, y, z at array[index..index+2]. */
    public static void setVertex(float[] array, float x, float y, float z, int index) {
        array[index] = x;
        array[index + 1] = y;
        array[index + 2] = z;
    }

    /** Fills xAxis with the unit normal of a and b, and yAxis with the unit vector normal to it and a. */
    public static void basis(Vector3 a, Vector3 b, Vector3 xAxis, Vector3 yAxis) {
        // Example: a = (1,0,0) and b = (0,1,0) give xAxis = (0,0,1) and yAxis = (0,1,0). If a and
        // b are parallel, the cross product is zero, normalize leaves it zero, and yAxis ends up
        // zero too.
        xAxis.cross(a, b);
        xAxis.normalize();
        yAxis.cross(xAxis, a);
        yAxis.normalize();
    }

    public void set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void set(Vector3 v) {
        set(v.x, v.y, v.z);
    }

    public void set(float[] v) {
        set(v[0], v[1], v[2]);
    }

    public void setFrom(Vector3 v) {
        set(v);
    }

    public void assign(Vector3 v) {
        set(v);
    }

    public void copyFrom(Vector3 v) {
        set(v);
    }

    public void setAll(float value) {
        set(value, value, value);
    }

    public void zero() {
        set(0.0f, 0.0f, 0.0f);
    }

    public void setZero() {
        zero();
    }

    public void clear() {
        zero();
    }

    public void reset() {
        zero();
    }

    public boolean isZero() {
        return !isNonZero(this.x, this.y, this.z);
    }

    public boolean isOne() {
        return this.x == 1.0f && this.y == 1.0f && this.z == 1.0f;
    }

    public void load(float[] array, int offset) {
        set(array[offset], array[offset + 1], array[offset + 2]);
    }

    public void store(float[] array, int offset) {
        setVertex(array, this.x, this.y, this.z, offset);
    }

    public void writeTo(float[] array) {
        store(array, 0);
    }

    public void add(float x, float y, float z) {
        set(this.x + x, this.y + y, this.z + z);
    }

    public void add(Vector3 v) {
        add(v.x, v.y, v.z);
    }

    public void addScaled(Vector3 v, float scale) {
        add(v.x * scale, v.y * scale, v.z * scale);
    }

    public void sub(Vector3 a, Vector3 b) {
        set(a.x - b.x, a.y - b.y, a.z - b.z);
    }

    public void subtract(Vector3 a, Vector3 b) {
        sub(a, b);
    }

    public void setDifference(Vector3 a, Vector3 b) {
        sub(a, b);
    }

    public void assignDiff(Vector3 a, Vector3 b) {
        sub(a, b);
    }

    public void scale(float s) {
        set(this.x * s, this.y * s, this.z * s);
    }

    public void scaleBy(float s) {
        scale(s);
    }

    /** this = this * s + (tx, ty, tz). */
    public void scaleAdd(float s, float tx, float ty, float tz) {
        set(this.x * s + tx, this.y * s + ty, this.z * s + tz);
    }

    public void negate() {
        scale(-1.0f);
    }

    /**
     * All three components are computed before set writes them, so this may be a or b.
     */
    public void cross(Vector3 a, Vector3 b) {
        set(a.y * b.z - a.z * b.y, a.z * b.x - a.x * b.z, a.x * b.y - a.y * b.x);
    }

    public float dot(Vector3 v) {
        return this.x * v.x + this.y * v.y + this.z * v.z;
    }

    public float lengthSquared() {
        return dot(this);
    }

    public float length() {
        return length(this.x, this.y, this.z);
    }

    /** Scales to unit length; a zero vector stays zero. */
    public void normalize() {
        float len = length();
        if (len != 0.0f) {
            scale(1.0f / len);
        }
    }

    /** Sets this to v turned by angle radians about the Z axis. */
    public void rotateBy(Vector3 v, float angle) {
        // Example: v = (1,0,0) with angle π/2 gives about (0,1,0). v may be this, since set
        // receives values that are already computed.
        float c = (float) Math.cos(angle), s = (float) Math.sin(angle);
        set(v.x * c - v.y * s, v.x * s + v.y * c, v.z);
    }

    /** Sets this to v turned by angle radians about the Y axis. */
    public void rotateY(Vector3 v, float angle) {
        float c = (float) Math.cos(angle), s = (float) Math.sin(angle);
        set(v.x * c + v.z * s, v.y, v.z * c - v.x * s);
    }

    /** Sets this to (x, 0, z) turned by angle radians about the Y axis. */
    public void setRotated(float x, float z, float angle) {
        set(x, 0.0f, z);
        // Passing this works because rotateY reads every component before it writes.
        rotateY(this, angle);
    }

    @Override
    public boolean equals(Object o) {
        // Any subclass, Vec3 included, can equal a plain Vector3 with the same components.
        if (!(o instanceof Vector3)) return false;
        Vector3 v = (Vector3) o;
        // This is an exact float comparison: a NaN component never compares equal, and 0.0f equals
        // -0.0f.
        return v.x == this.x && v.y == this.y && v.z == this.z;
    }

    @Override
    public int hashCode() {
        // Adding 0.0f turns -0.0f into 0.0f, so vectors that equals treats as equal despite
        // differing zero signs also hash the same.
        return (Float.floatToIntBits(this.x + 0.0f) * 31 + Float.floatToIntBits(this.y + 0.0f)) * 31 + Float.floatToIntBits(this.z + 0.0f);
    }
}
