package app.render.geom;

import app.morph.Vector4;

/**
 * A Vector4 with its own stack of temporaries: obtain pushes one, recycle(n) gives back the last n.
 */
public class Vec4 extends Vector4 {
    private static Vec4[] pool = new Vec4[8];
    private static int poolTop = 0;

    public Vec4() {
    }

    public Vec4(float x, float y, float z, float w) {
        set(x, y, z, w);
    }

    public static Vec4 obtain() {
        if (poolTop == pool.length) {
            Vec4[] grown = new Vec4[pool.length * 2];
            System.arraycopy(pool, 0, grown, 0, pool.length);
            pool = grown;
        }
        Vec4 v = pool[poolTop];
        if (v == null) {
            v = pool[poolTop] = new Vec4();
        }
        poolTop++;
        return v;
    }

    public static void recycle(int count) {
        poolTop = Math.max(0, poolTop - count);
    }

    public void set4(float x, float y, float z, float w) {
        set(x, y, z, w);
    }

    public void reset() {
        clear();
    }

    /** True when the rectangle (left, top, right, bottom) lies inside this one. */
    public boolean containsRect(float left, float top, float right, float bottom) {
        return !isEmpty() && this.x <= left && this.y <= top && this.z >= right && this.w >= bottom;
    }
}
