package app.render.geom;

import app.morph.Vector4;

public class Vectors {
    /**
     * Maps the x, y of each vertex (the first two floats of every stride floats) from the
     * rectangle from (x, y, z, w = left, top, right, bottom) onto the rectangle to. src and dst
     * may be the same array.
     */
    public static void transformPoints(float[] src, float[] dst, short stride, Vector4 from, Vector4 to) {
        float sx = (to.z - to.x) / (from.z - from.x);
        float sy = (to.w - to.y) / (from.w - from.y);
        for (int i = 0; i + 1 < src.length; i += stride) {
            dst[i] = to.x + (src[i] - from.x) * sx;
            dst[i + 1] = to.y + (src[i + 1] - from.y) * sy;
        }
    }
}
