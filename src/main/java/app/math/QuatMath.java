/*
 * Static helpers for quaternions held as four-float arrays in x, y, z, w order. Results go into
 * arrays the caller supplies, and multiply and slerp copy their inputs into locals first, so out
 * may be the same array as an input. normalize depends on length returning exactly 1.0 so that it
 * can skip unit input.
 */
package app.math;

import app.render.ColorUtil;

public class QuatMath extends MathBase {

    /**
     * Shared mutable array with w = 1; writing into it changes it for every reader.
     */
    public static final float[] IDENTITY = {0.0f, 0.0f, 0.0f, 1.0f};

    public static float[] createQuat() {
        return new float[4];
    }

    /**
     * Writes the angle to out[0] and the axis to out[1..3], first normalizing the input in place
     * when w exceeds 1. Example: (0, 0, 0.7071, 0.7071) gives s = 0.7071 and axis (0, 0, 1).
     */
    public static void toAxisAngle(float[] quat, float[] out) {
        if (quat[3] > 1.0f) {
            normalize(quat);
        }
        out[0] = (float)(ColorUtil.acos(quat[3]) * 2.0);
        float s = (float)Math.sqrt(1.0f - quat[3] * quat[3]);
        // Near w = ±1 the axis is arbitrary, so (1, 0, 0) is used instead of dividing by almost
        // zero.
        if (s < 0.001) {
            out[1] = 1.0f;
            out[2] = 0.0f;
            out[3] = 0.0f;
        } else {
            out[1] = quat[0] / s;
            out[2] = quat[1] / s;
            out[3] = quat[2] / s;
        }
    }

    public static float length(float x, float y, float z, float w) {
        float sq = x * x + y * y + z * z + w * w;
        // A squared length of exactly 1 skips sqrt, so normalize leaves unit input untouched.
        if (sq == 1.0f) return 1.0f;
        return (float) Math.sqrt(sq);
    }

    public static float length(float[] quat) {
        return length(quat[0], quat[1], quat[2], quat[3]);
    }

    public static boolean isIdentity(float[] quat) {
        return isIdentityQuat(quat);
    }

    /**
     * Only (0,0,0,1) counts as identity; the negated form does not.
     */
    public static boolean isIdentity(float x, float y, float z, float w) {
        return y == 0.0f && z == 0.0f
            && x == 0.0f && w == 1.0f;
    }

    public static boolean isIdentityQuat(float[] quat) {
        return isIdentity(quat[0], quat[1], quat[2], quat[3]);
    }

    /**
     * Hamilton product a·b; e.g. a = b = (0, 0, 1, 0) gives (0, 0, 0, -1).
     */
    public static void multiply(float[] out, float[] a, float[] b) {
        float ax = a[0], ay = a[1], az = a[2], aw = a[3];
        float bx = b[0], by = b[1], bz = b[2], bw = b[3];
        out[0] = ax * bw + ay * bz - az * by + aw * bx;
        out[1] = -ax * bz + ay * bw + az * bx + aw * by;
        out[2] = ax * by - ay * bx + az * bw + aw * bz;
        out[3] = -ax * bx - ay * by - az * bz + aw * bw;
    }

    public static void normalize(float[] quat) {
        float len = length(quat);
        if (len != 1.0f) {
            float inv = 1.0f / len;
            quat[0] *= inv;
            quat[1] *= inv;
            quat[2] *= inv;
            quat[3] *= inv;
        }
    }

    public static void copy(float[] dst, float[] src) {
        dst[0] = src[0];
        dst[1] = src[1];
        dst[2] = src[2];
        dst[3] = src[3];
    }

    /**
     * The result is unit only when the axis is; angle π about (0, 0, 1) gives about (0, 0, 1, 0).
     */
    public static void setAxisAngle(float[] out, float angle, float ax, float ay, float az) {
        double half = angle / 2.0f;
        float s = (float) Math.sin(half);
        out[0] = ax * s;
        out[1] = ay * s;
        out[2] = az * s;
        out[3] = (float) Math.cos(half);
    }

    public static void setIdentity(float[] quat) {
        quat[0] = 0.0f;
        quat[1] = 0.0f;
        quat[2] = 0.0f;
        quat[3] = 1.0f;
    }

    public static void slerp(float[] out, int offset,
                             float ax, float ay, float az, float aw,
                             float bx, float by, float bz, float bw,
                             float t) {
        float dot = aw * bw + ax * bx + ay * by + az * bz;
        // Take the shorter arc
        if (dot < 0.0f) {
            ax = -ax; ay = -ay; az = -az; aw = -aw;
            dot = -dot;
        }
        // After the flip dot is non-negative; at 1 the inputs match, so a is returned unchanged.
        if (Math.abs(dot) >= 1.0) {
            out[offset + 0] = ax;
            out[offset + 1] = ay;
            out[offset + 2] = az;
            out[offset + 3] = aw;
            return;
        }
        float angle = (float) ColorUtil.acos(dot);
        float sin = (float) Math.sqrt(1.0 - dot * dot);
        // Below 0.001 the weights would divide by almost zero, so an even average is written
        // whatever t is.
        if (Math.abs(sin) < 0.001) {
            out[offset + 0] = ax * 0.5f + bx * 0.5f;
            out[offset + 1] = ay * 0.5f + by * 0.5f;
            out[offset + 2] = az * 0.5f + bz * 0.5f;
            out[offset + 3] = aw * 0.5f + bw * 0.5f;
        } else {
            // With dot = 0, sin is 1, and t = 0.5 gives two equal weights of sin(angle / 2).
            float weightA = (float)(Math.sin((1.0f - t) * angle) / sin);
            float weightB = (float)(Math.sin(t * angle) / sin);
            out[offset + 0] = ax * weightA + bx * weightB;
            out[offset + 1] = ay * weightA + by * weightB;
            out[offset + 2] = az * weightA + bz * weightB;
            out[offset + 3] = aw * weightA + bw * weightB;
        }
    }
}
