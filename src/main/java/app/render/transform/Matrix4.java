/*
 * Stores a 4x4 transform as a 3x3 linear block (m00..m22), a translation column (tx, ty, tz) and a
 * bottom row (perspX..perspW). An inherited dirtyMask records which parts differ from identity: 1
 * for translation, 2 for scale, 4 for rotation and 8 for perspective. Setters write the fields and
 * the matching bits, and most readers and combiners branch on those bits to skip parts that are
 * still identity. Products go through setProduct, which picks a shortcut from the two masks and
 * otherwise falls back to multiplyInto; invert chooses a rigid, 3x3 or full 4x4 route the same
 * way. Shared static scratch matrices and vectors, plus a 16-slot pool used through obtain and
 * free, supply temporaries.
 */
package app.render.transform;

import app.render.ColorUtil;
import app.morph.Vector4;
import app.math.QuatMath;
import app.render.math.Vector3;

public final class Matrix4 extends RectTransform {
    /**
     * Reusable matrices for obtain and free. Slots are created on first use and then kept, so at
     * most 16 can be out at once; a seventeenth obtain indexes past the array and throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final Matrix4[] pool = new Matrix4[16];
    /**
     * Index of the next slot obtain hands out. free steps it back by one, so obtain and free calls
     * must nest like a stack: the last matrix obtained is the first one given back.
     */
    private static int poolTop = 0;

    // Matrix elements
    private float m00, m01, m02, tx;
    private float m10, m11, m12, ty;
    private float m20, m21, m22, tz;
    /**
     * Bottom row, at element indices 12 to 15 in getElement, setFromArray and readPoints. It is
     * identity as (0, 0, 0, 1), the value clearPerspective restores.
     */
    private float perspX, perspY, perspZ, perspW;

    // Scratch
    protected static final Matrix4 spareA = new Matrix4();
    /**
     * Written by addVector4 and addVector3 as the second operand of setProduct. The field is
     * static, so every instance shares it, and each use consumes it before returning.
     */
    protected static final Matrix4 spareB = new Matrix4();
    /**
     * fillScratch copies the matrix here so it can strip scale without changing this instance.
     */
    protected static final Matrix4 spareC = new Matrix4();

    // Static scratch vectors
    protected static final Vector3 vecTempA = new Vector3();
    /**
     * setVecPair fills vecTempC, vecTempA and vecTempB in turn, and clearScale reuses vecTempA.
     * vecTempD is left for setVecTriple, so the direction it hands to setVecPair is not
     * overwritten before it is read.
     */
    protected static final Vector3 vecTempB = new Vector3();
    protected static final Vector3 vecTempC = new Vector3();
    protected static final Vector3 vecTempD = new Vector3();
    /**
     * getValue fills this buffer through getEulerAngles and returns one float from it, so each
     * call overwrites the previous contents.
     */
    protected static final float[] angleBuffer = new float[3];

    /**
     * Only the diagonal and perspW are set; every other float keeps Java's default of 0, which
     * gives the identity matrix.
     */
    public Matrix4() {
        super(15);
        this.m00 = 1.0f;
        this.m11 = 1.0f;
        this.m22 = 1.0f;
        this.perspW = 1.0f;
    }

    /**
     * Copies every element and the mask through set after the superclass copy, so the new matrix
     * is independent of source.
     */
    public Matrix4(Matrix4 source) {
        super(source);
        set(source);
    }

    @Override
    protected Matrix4 getDelegate() {
        return this;
    }

    /**
     * Writes b × a into result, meaning a is applied first and b second. result may be the same
     * object as a or b. The four shortcut tests read only the masks; for example, a
     * translation-only a and b leave combined == 1, and result's translation becomes the sum of
     * both.
     */
    public static final void setProduct(Matrix4 result, Matrix4 a, Matrix4 b) {
        int bDirty = b.dirtyMask;
        int aDirty = a.dirtyMask;
        int combined = aDirty | bDirty;

        // Both inputs are identity. If result is one of them it already holds identity, so nothing
        // is written.
        if (combined == 0) {
            if (result == b || result == a) {
                return;
            }
            result.reset();
            return;
        }

        // b is identity, so the product is just a.
        if (bDirty == 0) {
            if (result == a) return;
            result.set(a);
            return;
        }

        // a is identity, so the product is just b.
        if (aDirty == 0) {
            if (result == b) return;
            result.set(b);
            return;
        }

        // Both are pure translations, so their order does not matter and the translations add.
        // Example: a.t = (1, 0, 0) and b.t = (0, 2, 0) give (1, 2, 0).
        if (combined == 1) {
            if (result != b) {
                result.set(b);
            }
            result.tx += a.tx;
            result.ty += a.ty;
            result.tz += a.tz;
        } else if (bDirty == 1) {
            // b's translation is saved first because result may be b, and set(a) below would
            // overwrite it.
            float tx = b.tx;
            float ty = b.ty;
            float tz = b.tz;

            if (result != a) {
                result.set(a);
            }
            // A non-zero index makes addDelta premultiply, giving T(b) × a: b's offset is added
            // after a's own transform.
            result.addDelta(1, tx, ty, tz);
        } else if (aDirty == 1) {
            float tx = a.tx;
            float ty = a.ty;
            float tz = a.tz;

            if (result != b) {
                result.set(b);
            }
            // Index 0 makes addDelta postmultiply, giving b × T(a), so a's offset passes through
            // b's linear part. Example: with b a uniform scale of 2 and a.tx = 1, result.tx grows
            // by 2 beyond b.tx.
            result.addDelta(0, tx, ty, tz);
        } else {
            // multiplyInto(x, y) computes x × y, so this call keeps the b × a order.
            result.multiplyInto(b, a);
        }
    }

    public static Matrix4 obtain(int dummy) {
        // A slot is allocated only the first time it is reached; later obtains hand back the same
        // object, with whatever it last held.
        if (pool[poolTop] == null) {
            pool[poolTop] = new Matrix4();
        }
        return pool[poolTop++];
    }

    public static void free(int dummy) {
        // Releases the most recently obtained matrix. Nothing checks for underflow, so an extra
        // free leaves poolTop negative.
        --poolTop;
    }

    /**
     * Resets the bottom row to (0, 0, 0, 1) without touching the mask; callers update the bits
     * themselves.
     */
    private final void clearPerspective() {
        this.perspX = 0.0f;
        this.perspY = 0.0f;
        this.perspZ = 0.0f;
        this.perspW = 1.0f;
    }

    @Override
    public final void reset() {
        this.m00 = 1.0f;
        this.m01 = 0.0f;
        this.m02 = 0.0f;
        this.m10 = 0.0f;
        this.m11 = 1.0f;
        this.m12 = 0.0f;
        this.m20 = 0.0f;
        this.m21 = 0.0f;
        this.m22 = 1.0f;
        this.tx = 0.0f;
        this.ty = 0.0f;
        this.tz = 0.0f;
        this.perspX = 0.0f;
        this.perspY = 0.0f;
        this.perspZ = 0.0f;
        this.perspW = 1.0f;
        this.dirtyMask = 0;
    }

    /**
     * Sets the mask to 15, so products and inversions take their full paths for this matrix.
     * Example: near = 1 and far = 3 give depth 2, m22 = -1 and tz = -2.
     */
    public final void setOrtho(float width, float height, float near, float far) {
        float depth = far - near;
        this.m00 = 2.0f / (height * width);
        this.m01 = 0.0f;
        this.m02 = 0.0f;
        this.m10 = 0.0f;
        this.m11 = 2.0f / width;
        this.m12 = 0.0f;
        this.m20 = 0.0f;
        this.m21 = 0.0f;
        this.m22 = -2.0f / depth;
        this.tx = 0.0f;
        this.ty = 0.0f;
        this.tz = -(near + far) / depth;
        this.perspX = 0.0f;
        this.perspY = 0.0f;
        this.perspZ = 0.0f;
        this.perspW = 1.0f;
        this.dirtyMask = 15;
    }

    /**
     * Example: fov = π/2 gives tanHalf = 1; with aspect 2 this yields m00 = 0.5 and m11 = 1. near
     * = 1 and far = 3 give m22 = -2 and tz = -3.
     */
    public final void setPerspective(float fov, float aspect, float near, float far) {
        float tanHalf = (float) Math.tan(fov / 2.0f);
        float depth = far - near;
        this.m00 = 1.0f / (aspect * tanHalf);
        this.m01 = 0.0f;
        this.m02 = 0.0f;
        this.m10 = 0.0f;
        this.m11 = 1.0f / tanHalf;
        this.m12 = 0.0f;
        this.m20 = 0.0f;
        this.m21 = 0.0f;
        this.m22 = -(near + far) / depth;
        this.tx = 0.0f;
        this.ty = 0.0f;
        this.tz = near * -2.0f * far / depth;
        this.perspX = 0.0f;
        this.perspY = 0.0f;
        // A bottom row of (0, 0, -1, 0) makes the output w equal the negated input z.
        this.perspZ = -1.0f;
        this.perspW = 0.0f;
        this.dirtyMask = 15;
    }

    /**
     * Builds an asymmetric frustum whose horizontal edges are both shifted by eyeOffset × near /
     * convergence. Example: near 1, convergence 10 and eyeOffset 0.5 move left and right by -0.05
     * each.
     */
    public final void setPerspectiveFov(float fov, float aspect, float near, float far, float convergence, float eyeOffset) {
        float halfVert = (float) (near * Math.tan(fov / 2.0f));
        float offsetX = eyeOffset * (near / convergence);
        setFrustum(-aspect * halfVert - offsetX, aspect * halfVert - offsetX,
                -halfVert, halfVert, near, far);
    }

    @Override
    public final void clearDirty() {
        this.m00 = 1.0f;
        this.m01 = 0.0f;
        this.m02 = 0.0f;
        this.m10 = 0.0f;
        this.m11 = 1.0f;
        this.m12 = 0.0f;
        this.m20 = 0.0f;
        this.m21 = 0.0f;
        this.m22 = 1.0f;
        // -5 is ~4 in two's complement, so only the rotation bit is removed and the other bits
        // stay as they were.
        this.dirtyMask &= -5;
    }

    /**
     * Each extent is near times the tangent of one angle, and both horizontal edges shift by near
     * / skewX × halfWidth. Example: all tangents equal to 1, near 1, skewX 2 and halfWidth 0.5
     * give an offset of 0.25, so left = -0.75 and right = 1.25.
     */
    public final void setFovSkewed(float fovDown, float fovUp, float fovLeft, float fovRight,
                                   float near, float far, float skewX, float halfWidth) {
        float left = (float) (Math.tan(fovDown) * near);
        float right = (float) (Math.tan(fovUp) * near);
        float top = (float) (Math.tan(fovLeft) * near);
        float bottom = (float) (near * Math.tan(fovRight));
        float offsetX = near / skewX * halfWidth;

        setFrustum(-left + offsetX, right + offsetX, -top, bottom, near, far);
    }

    @Override
    public void setVecPair(Vector3 v1, Vector3 v2) {
        Vector3 forward = vecTempC;
        forward.set(v1);
        forward.normalize();

        Vector3 side = vecTempA;
        // side is perpendicular to both forward and v2, and is then made unit length.
        side.cross(forward, v2);
        side.normalize();

        Vector3 up = vecTempB;
        // up is the cross product of two perpendicular unit vectors, so it is already unit length
        // and needs no normalize.
        up.cross(side, forward);

        this.m00 = side.x;
        this.m10 = side.y;
        this.m20 = side.z;
        this.m01 = up.x;
        this.m11 = up.y;
        this.m21 = up.z;
        this.m02 = -forward.x;
        this.m12 = -forward.y;
        this.m22 = -forward.z;
        // The mask becomes exactly 4, so translation, scale and perspective bits are dropped.
        // Their fields are left as they were and are skipped by the paths that consult the mask.
        this.dirtyMask = 4;
    }

    /**
     * Treats (x, y, z, angle) as a quaternion and makes it unit length before conversion. It then
     * removes translation and perspective and leaves only the rotation bit set.
     */
    public final void setAxisAngle(float x, float y, float z, float angle) {
        float length;

        // An input that QuatMath reports as identity resets the whole matrix and skips the rest.
        if (QuatMath.isIdentity(x, y, z, angle)) {
            this.reset();
            return;
        }

        length = QuatMath.length(x, y, z, angle);

        // This is an exact float comparison, so any length that is not exactly 1.0 is divided out.
        if (length != 1.0f) {
            // A zero vector part is replaced by the identity quaternion (0, 0, 0, 1).
            if (x == 0.0f && y == 0.0f && z == 0.0f) {
                x = 0.0f;
                y = 0.0f;
                z = 0.0f;
                angle = 1.0f;
            } else {
                x /= length;
                y /= length;
                z /= length;
                angle /= length;
            }
            setQuaternion(x, y, z, angle);
        } else {
            setQuaternion(x, y, z, angle);
        }

        if ((this.dirtyMask & 1) != 0) {
            setTranslation(0.0f, 0.0f, 0.0f);
        }
        if ((this.dirtyMask & 8) != 0) {
            clearPerspective();
        }
        this.dirtyMask = 4;
    }

    @Override
    public final void setVecTriple(Vector3 v0, Vector3 v1, Vector3 v2) {
        // vecTempD does not overlap the temporaries setVecPair writes, so the direction survives
        // until setVecPair has copied it.
        Vector3 direction = vecTempD;
        direction.sub(v1, v0);

        setVecPair(direction, v2);
        this.dirtyMask = 4;
    }

    /**
     * Rotation by angle about a unit axis, using the Rodrigues form; the axis must already be
     * normalized. Example: angle π/2 about (0, 0, 1) gives c = 0 and s = 1, so m01 = -1, m10 = 1
     * and m22 = 1. Translation, perspective and mask are untouched.
     */
    protected final void setAxisAngleRaw(float angle, float axisX, float axisY, float axisZ) {
        double cosA = Math.cos(angle);
        float c = (float) cosA;
        double sinA = Math.sin(angle);
        float s = (float) sinA;
        float sx = s * axisX;
        float sy = s * axisY;
        float sz = s * axisZ;
        float omc = 1.0f - c;
        float xy = omc * axisX * axisY;
        float xz = omc * axisX * axisZ;
        float yz = omc * axisY * axisZ;

        this.m00 = c + axisX * axisX * omc;
        this.m01 = xy - sz;
        this.m02 = sy + xz;
        this.m10 = sz + xy;
        this.m11 = c + axisY * axisY * omc;
        this.m12 = yz - sx;
        this.m20 = xz - sy;
        this.m21 = sx + yz;
        this.m22 = c + axisZ * axisZ * omc;
    }

    @Override
    public final void setQuad(float x, float y, float z, float w) {
        setQuaternion(x, y, z, w);
        this.dirtyMask |= 4;
    }

    public final void setRotationQuatNormalized(float x, float y, float z, float w) {
        setQuad(x, y, z, w);
    }

    /**
     * Converts a unit quaternion into the 3x3 block only; the mask and the other fields are
     * untouched. Example: (0, 0, 0.7071, 0.7071) gives zz = zw = 1, so m00 = m11 = 0, m01 = -1,
     * m10 = 1 and m22 = 1, a quarter turn about z.
     */
    public final void setQuaternion(float x, float y, float z, float w) {
        float x2, y2, z2;
        float xx, xy, xz, xw;
        float yy, yz, yw;
        float zz, zw;

        x2 = x + x;
        y2 = y + y;
        z2 = z + z;
        xx = x * x2;
        xy = y * x2;
        xz = z * x2;
        xw = w * x2;
        yy = y * y2;
        yz = z * y2;
        yw = w * y2;
        zz = z * z2;
        zw = w * z2;

        this.m00 = 1.0f - (yy + zz);
        this.m01 = xy - zw;
        this.m02 = xz + yw;
        this.m10 = xy + zw;
        this.m11 = 1.0f - (xx + zz);
        this.m12 = yz - xw;
        this.m20 = xz - yw;
        this.m21 = yz + xw;
        this.m22 = 1.0f - (xx + yy);
    }

    @Override
    public final void applyState(float sx, float sy, float sz, float[] data, int type,
                                 float tx, float ty, float tz, int mask) {
        if ((this.dirtyMask & 8) != 0) {
            clearPerspective();
        }

        // Without bit 4 in mask, the 3x3 block is reset to identity and data is not read.
        if ((mask & 4) == 0) {
            clearDirty();
        } else if (type == 0) {
            setQuaternion(data[0], data[1], data[2], data[3]);
        } else if (type == 1) {
            // The data[2], data[0], data[1] order matches the layout getEulerAngles writes, so its
            // output can be passed back here with type 1.
            setEulerAngles(data[2], data[0], data[1]);
        } else {
            setAxisAngleRaw(data[0], data[1], data[2], data[3]);
        }

        // Multiplying column j by the j-th factor gives rotation × scale. Example: sx = 2 doubles
        // m00, m10 and m20.
        if ((mask & 2) != 0) {
            this.m00 *= sx;
            this.m10 *= sx;
            this.m20 *= sx;
            this.m01 *= sy;
            this.m11 *= sy;
            this.m21 *= sy;
            this.m02 *= sz;
            this.m12 *= sz;
            this.m22 *= sz;
        }

        // Translation is written even when mask lacks bit 1; in that case mask-guided readers
        // ignore it.
        this.tx = tx;
        this.ty = ty;
        this.tz = tz;
        // mask & 7 drops the perspective bit, which matches the bottom row cleared at the top of
        // this method.
        this.dirtyMask = (short) (mask & 7);
    }

    /**
     * Writes the 3x3 block only; callers set the mask. A zero angle uses exact 0 and 1 instead of
     * calling cos and sin.
     */
    protected final void setEulerAngles(float roll, float yaw, float pitch) {
        float sinPitch;
        float cosPitch;
        if (pitch == 0.0f) {
            sinPitch = 0.0f;
            cosPitch = 1.0f;
        } else {
            cosPitch = (float) Math.cos(pitch);
            sinPitch = (float) Math.sin(pitch);
        }

        float cosRoll;
        float sinRoll;
        if (roll == 0.0f) {
            cosRoll = 1.0f;
            sinRoll = 0.0f;
        } else {
            cosRoll = (float) Math.cos(roll);
            sinRoll = (float) Math.sin(roll);
        }

        // This branch is the general formula with cosYaw = 1 and sinYaw = 0.
        if (yaw == 0.0f) {
            this.m00 = cosPitch * cosRoll;
            this.m01 = -cosPitch * sinRoll;
            this.m02 = sinPitch;
            this.m10 = sinRoll;
            this.m11 = cosRoll;
            this.m12 = 0.0f;
            this.m20 = -sinPitch * cosRoll;
            this.m21 = sinPitch * sinRoll;
        } else {
            float cosYaw = (float) Math.cos(yaw);
            float sinYaw = (float) Math.sin(yaw);
            float sinPitchSinYaw = sinPitch * sinYaw;
            this.m00 = sinPitchSinYaw * sinRoll + cosPitch * cosRoll;
            this.m01 = sinPitchSinYaw * cosRoll - cosPitch * sinRoll;
            this.m02 = sinPitch * cosYaw;
            this.m10 = cosYaw * sinRoll;
            this.m11 = cosYaw * cosRoll;
            this.m12 = -sinYaw;
            float sinYawCosPitch = sinYaw * cosPitch;
            this.m20 = sinYawCosPitch * sinRoll - sinPitch * cosRoll;
            this.m21 = sinYawCosPitch * cosRoll + sinPitch * sinRoll;
            cosPitch *= cosYaw;
        }
        this.m22 = cosPitch;
    }

    @Override
    public void setScale(float x, float y, float z) {
        this.m00 = x;
        this.m11 = y;
        this.m22 = z;
        this.dirtyMask |= 2;
    }

    /**
     * Like applyState without scale: any type other than 0 is read as Euler angles. The mask
     * becomes 5 (translation and rotation), so the scale bit is dropped.
     */
    public final void setTransformFromQuat(float[] data, int type, float tx, float ty, float tz) {
        if ((this.dirtyMask & 8) != 0) {
            clearPerspective();
        }

        if (type == 0) {
            setQuaternion(data[0], data[1], data[2], data[3]);
        } else {
            setEulerAngles(data[2], data[0], data[1]);
        }

        this.tx = tx;
        this.ty = ty;
        this.tz = tz;
        this.dirtyMask = 5;
    }

    @Override
    public void setScalar(int index, float value) {
        this.dirtyMask |= 2;

        switch (index) {
            case 1:
                this.m11 = value;
                break;
            case 2:
                this.m22 = value;
                break;
            default:
                this.m00 = value;
                break;
        }
    }

    public final void setScaleOnly(float x, float y, float z) {
        // If the matrix is not already scale-only, it is reset first so that no rotation,
        // translation or perspective remains.
        if (this.dirtyMask != 2) {
            reset();
        }
        setScale(x, y, z);
    }

    public final void setScaleTranslate(float sx, float sy, float sz, float tx, float ty, float tz) {
        // Resets first unless the mask is exactly scale plus translation, so stale off-diagonal or
        // bottom-row values cannot survive.
        if (this.dirtyMask != 3) {
            reset();
        }

        this.m00 = sx;
        this.m11 = sy;
        this.m22 = sz;
        this.tx = tx;
        this.ty = ty;
        this.tz = tz;
        this.dirtyMask = 3;
    }

    /**
     * data is row-major, with element (r, c) at index 4r + c. For example tx comes from data[3]
     * and perspX from data[12].
     */
    public final void setFromArray(float[] data, int mask) {
        // A mask of 0 means identity, and data is not read at all.
        if (mask == 0) {
            reset();
        } else {
            this.m00 = data[0];
            this.m01 = data[1];
            this.m02 = data[2];
            this.m10 = data[4];
            this.m11 = data[5];
            this.m12 = data[6];
            this.m20 = data[8];
            this.m21 = data[9];
            this.m22 = data[10];
            this.tx = data[3];
            this.ty = data[7];
            this.tz = data[11];
            this.perspX = data[12];
            this.perspY = data[13];
            this.perspZ = data[14];
            this.perspW = data[15];
            // The mask is taken as given and not checked against the values in data.
            this.dirtyMask = (short) mask;
        }
    }

    /**
     * Replaces this matrix's contents and mask with other's rather than combining the two.
     */
    @Override
    protected final void concatenateWith(Matrix4 other) {
        set(other);
    }

    public final void setTranslationOnly(float tx, float ty, float tz) {
        // Resets first unless the matrix already holds only a translation, so the result is a pure
        // translation.
        if (this.dirtyMask != 1) {
            reset();
        }
        setTranslation(tx, ty, tz);
    }

    @Override
    public final void setTranslation(float tx, float ty, float tz) {
        this.tx = tx;
        this.ty = ty;
        this.tz = tz;
        this.dirtyMask |= 1;
    }

    /**
     * Swaps the off-diagonal pairs of the 3x3 block, which for a pure rotation gives its inverse.
     * The mask is not changed.
     */
    public void transposeRotation() {
        float t01 = this.m01;
        float t02 = this.m02;
        float t10 = this.m10;
        float t12 = this.m12;
        float t20 = this.m20;
        float t21 = this.m21;

        this.m01 = t10;
        this.m02 = t20;
        this.m10 = t01;
        this.m12 = t21;
        this.m20 = t02;
        this.m21 = t12;
    }

    @Override
    public final void setAxis(int index, float value) {
        this.dirtyMask |= 1;

        switch (index) {
            case 1:
                this.ty = value;
                break;
            case 2:
                this.tz = value;
                break;
            default:
                this.tx = value;
                break;
        }
    }

    @Override
    public final void clearTranslation() {
        this.tx = 0.0f;
        this.ty = 0.0f;
        this.tz = 0.0f;
        // -2 is ~1, so only the translation bit is cleared.
        this.dirtyMask = (short) (this.dirtyMask & -2);
    }

    @Override
    public final void setUniform(float tx) {
        this.tx = tx;
        this.dirtyMask |= 1;
    }

    @Override
    public Object copy() {
        return new Matrix4(this);
    }

    @Override
    protected final void applyFlat(int pos, Matrix4 other) {
        if (pos == 0) {
            setProduct(this, other, this);
        } else {
            setProduct(this, this, other);
        }
    }

    @Override
    public final void visit(Vector4 v) {
        short dirty = this.dirtyMask;

        if ((dirty & 4) != 0) {
            float x = v.x;
            float y = v.y;
            float z = v.z;
            v.x = this.m00 * x + this.m01 * y + this.m02 * z;
            v.y = this.m10 * x + this.m11 * y + this.m12 * z;
            v.z = this.m20 * x + this.m21 * y + this.m22 * z;

            if ((dirty & 2) != 0) {
                v.w *= getScaleFactor();
            }
        } else if ((dirty & 2) != 0) {
            v.x *= this.m00;
            v.y *= this.m11;
            v.z *= this.m22;
            v.w *= getScaleFactor();
        }

        // Translation is added whatever the mask says; with bit 1 clear, these fields are expected
        // to be zero.
        v.x += this.tx;
        v.y += this.ty;
        v.z += this.tz;
    }

    @Override
    public final void applyRange(float[] data, int start, int end, int dim, int stride) {
        int i;
        end = start + end * stride;

        // dim == 1 adds tx and ty as for points; any other dim applies only the linear part, as
        // for directions.
        if (dim == 1) {
            float tx = this.tx;
            float ty = this.ty;

            short dirty = this.dirtyMask;
            if ((dirty & 4) != 0) {
                // Only the upper-left 2x2 of the rotation block is used, so z terms are ignored.
                float m00 = this.m00, m01 = this.m01, m10 = this.m10, m11 = this.m11;

                for (i = start; i < end; i += stride) {
                    float x = data[i];
                    float y = data[i + 1];
                    data[i] = m00 * x + m01 * y + tx;
                    data[i + 1] = m10 * x + m11 * y + ty;
                }
            } else if ((dirty & 2) != 0) {
                float m00 = this.m00, m11 = this.m11;

                for (i = start; i < end; i += stride) {
                    float val = data[i];
                    data[i] = val * m00 + tx;
                    data[i + 1] = data[i + 1] * m11 + ty;
                }
            } else {
                // With neither rotation nor scale, only the translation is added.
                for (i = start; i < end; i += stride) {
                    data[i] += tx;
                    data[i + 1] += ty;
                }
            }
        } else {
            // This branch never adds translation. When only bits 1 or 8 are set, the data is left
            // unchanged.
            short dirty = this.dirtyMask;
            if ((dirty & 4) != 0) {
                float m00 = this.m00, m01 = this.m01, m10 = this.m10, m11 = this.m11;

                for (i = start; i < end; i += stride) {
                    float x = data[i];
                    float y = data[i + 1];
                    data[i] = m00 * x + m01 * y;
                    data[i + 1] = m10 * x + m11 * y;
                }
            } else if ((dirty & 2) != 0) {
                float m00 = this.m00, m11 = this.m11;

                for (i = start; i < end; i += stride) {
                    data[i] *= m00;
                    data[i + 1] *= m11;
                }
            }
        }
    }

    @Override
    public final void transformPoint(Vector3 v, int mode) {
        short dirty = this.dirtyMask;

        if ((dirty & 4) != 0) {
            float x = v.x;
            float y = v.y;
            float z = v.z;
            v.x = this.m00 * x + this.m01 * y + this.m02 * z;
            v.y = this.m10 * x + this.m11 * y + this.m12 * z;
            v.z = this.m20 * x + this.m21 * y + this.m22 * z;
        } else if ((dirty & 2) != 0) {
            v.x *= this.m00;
            v.y *= this.m11;
            v.z *= this.m22;
        }

        if (mode == 1) {
            v.x += this.tx;
            v.y += this.ty;
            v.z += this.tz;
        }
    }

    @Override
    public final void transformArray(float[] data, int offset, int count, int mode, int extraStride) {
        for (int i = 0; i < count; i++) {
            int idx0 = offset + 0;
            int idx1 = offset + 1;
            int idx2 = offset + 2;

            short dirty = this.dirtyMask;
            if ((dirty & 4) != 0) {
                float x = data[idx0];
                float y = data[idx1];
                float z = data[idx2];
                data[idx0] = this.m00 * x + this.m01 * y + this.m02 * z;
                data[idx1] = this.m10 * x + this.m11 * y + this.m12 * z;
                data[idx2] = this.m20 * x + this.m21 * y + this.m22 * z;
            } else if ((dirty & 2) != 0) {
                data[idx0] *= this.m00;
                data[idx1] *= this.m11;
                data[idx2] *= this.m22;
            }

            if (mode == 1) {
                data[idx0] += this.tx;
                data[idx1] += this.ty;
                data[idx2] += this.tz;
            }

            offset += extraStride;
        }
    }

    @Override
    public final void applyPoint(Vector3 v) {
        short dirty = this.dirtyMask;

        if ((dirty & 4) != 0) {
            float x = v.x;
            float y = v.y;
            float z = v.z;
            v.x = Math.abs(this.m00) * x + Math.abs(this.m01) * y + Math.abs(this.m02) * z;
            v.y = Math.abs(this.m10) * x + Math.abs(this.m11) * y + Math.abs(this.m12) * z;
            v.z = Math.abs(this.m20) * x + Math.abs(this.m21) * y + Math.abs(this.m22) * z;
        } else if ((dirty & 2) != 0) {
            v.x *= Math.abs(this.m00);
            v.y *= Math.abs(this.m11);
            v.z *= Math.abs(this.m22);
        }
    }

    @Override
    public final void transformFloats(float[] data, int offset, int count, int stride) {
        boolean hasPerspective = (this.dirtyMask & 8) != 0;

        for (int i = 0; i < count; i++) {
            int idx0 = offset + 0;
            float x = data[idx0];
            int idx1 = offset + 1;
            float y = data[idx1];
            int idx2 = offset + 2;
            float z = data[idx2];
            int idx3 = offset + 3;
            float w = data[idx3];

            data[idx0] = this.m00 * x + this.m01 * y + this.m02 * z + this.tx * w;
            data[idx1] = this.m10 * x + this.m11 * y + this.m12 * z + this.ty * w;
            data[idx2] = this.m20 * x + this.m21 * y + this.m22 * z + this.tz * w;

            if (hasPerspective) {
                data[idx3] = this.perspX * x + this.perspY * y + this.perspZ * z + this.perspW * w;
            }

            offset += stride;
        }
    }

    @Override
    public float getValue(int index) {
        float[] result = angleBuffer;
        getEulerAngles(result);
        return result[index];
    }

    @Override
    public final void addDelta(int index, float dx, float dy, float dz) {
        if (index == 0) {
            short dirty = this.dirtyMask;

            if ((dirty & 4) != 0) {
                this.tx += this.m00 * dx + this.m01 * dy + this.m02 * dz;
                this.ty += this.m10 * dx + this.m11 * dy + this.m12 * dz;
                this.tz += this.m20 * dx + this.m21 * dy + this.m22 * dz;
            } else if ((dirty & 2) != 0) {
                this.tx += this.m00 * dx;
                this.ty += this.m11 * dy;
                this.tz += this.m22 * dz;
            } else {
                this.tx += dx;
                this.ty += dy;
                this.tz += dz;
            }

            // With a bottom row present, the postmultiplied translation also feeds that row's last
            // entry.
            if ((dirty & 8) != 0) {
                this.perspW += this.perspX * dx + this.perspY * dy + this.perspZ * dz;
            }
        } else if ((this.dirtyMask & 8) != 0) {
            float px = this.perspX;
            float py = this.perspY;
            float pz = this.perspZ;
            float pw = this.perspW;

            this.m00 += dx * px;
            this.m01 += dx * py;
            this.m02 += dx * pz;
            this.tx += dx * pw;
            this.m10 += dy * px;
            this.m11 += dy * py;
            this.m12 += dy * pz;
            this.ty += dy * pw;
            this.m20 += px * dz;
            this.m21 += py * dz;
            this.m22 += pz * dz;
            this.tz += pw * dz;
        } else {
            this.tx += dx;
            this.ty += dy;
            this.tz += dz;
        }

        // Bit 1 is set even when d is zero.
        this.dirtyMask |= 1;
    }

    @Override
    public final void readVector4(float[] result) {
        float m00 = this.m00;
        float m01 = this.m01;
        float m02 = this.m02;
        float m10 = this.m10;
        float m11 = this.m11;
        float m12 = this.m12;
        float m20 = this.m20;
        float m21 = this.m21;
        float m22 = this.m22;

        float angle, ax, ay, az;

        if (Math.abs(m01 - m10) < 0.01f && Math.abs(m02 - m20) < 0.01f && Math.abs(m12 - m21) < 0.01f) {
            // The off-diagonal sums are near zero and the trace is near 3, so the block is treated
            // as identity and ColorUtil.setIdentity fills result.
            if (Math.abs(m01 + m10) < 0.1f && Math.abs(m02 + m20) < 0.1f && Math.abs(m12 + m21) < 0.1f &&
                    Math.abs(m00 + m11 + m22 - 3.0f) < 0.1f) {
                ColorUtil.setIdentity(result);
                return;
            }

            angle = (float) Math.PI;
            // For a half turn R = 2aaᵀ - I, so (m_ii + 1) / 2 gives a_i² and each off-diagonal sum
            // divided by 4 gives a_i·a_j.
            float xx = (m00 + 1.0f) / 2.0f;
            float yy = (m11 + 1.0f) / 2.0f;
            float zz = (m22 + 1.0f) / 2.0f;
            float xy = (m01 + m10) / 4.0f;
            float xz = (m02 + m20) / 4.0f;
            float yz = (m12 + m21) / 4.0f;

            // The component with the largest square is found first and used as the divisor,
            // keeping that division away from zero.
            if (xx > yy && xx > zz) {
                // When even the largest square is tiny, a fixed unit-length axis is used instead.
                if (xx < 0.01f) {
                    ax = 0.0f;
                    ay = 0.7071068f;
                    az = 0.7071068f;
                } else {
                    ax = (float) Math.sqrt(xx);
                    ay = xy / ax;
                    az = xz / ax;
                }
            } else if (yy > zz) {
                if (yy < 0.01f) {
                    ax = 0.7071068f;
                    ay = 0.0f;
                    az = 0.7071068f;
                } else {
                    ay = (float) Math.sqrt(yy);
                    ax = xy / ay;
                    az = yz / ay;
                }
            } else {
                if (zz < 0.01f) {
                    ax = 0.7071068f;
                    ay = 0.7071068f;
                    az = 0.0f;
                } else {
                    az = (float) Math.sqrt(zz);
                    ax = xz / az;
                    ay = yz / az;
                }
            }
        } else {
            // This vector is the axis times 2·sin(angle). Example: a quarter turn about z has m10
            // = 1 and m01 = -1, so d = (0, 0, 2), len = 2 and the axis is (0, 0, 1).
            float dx = m21 - m12;
            float dy = m02 - m20;
            float dz = m10 - m01;
            float len = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);

            // A near-zero length is replaced by 1 so that the divisions below stay finite.
            if (Math.abs(len) < 0.001f) {
                len = 1.0f;
            }

            // The trace equals 1 + 2·cos(angle); the quarter-turn example has trace 1, so acos(0)
            // = π/2.
            angle = (float) ColorUtil.acos((m00 + m11 + m22 - 1.0f) / 2.0f);
            ax = dx / len;
            ay = dy / len;
            az = dz / len;
        }

        result[0] = angle;
        result[1] = ax;
        result[2] = ay;
        result[3] = az;
    }

    @Override
    public final int fillScratch(Vector3 up, float[] result, Vector3 outVec) {
        readTranslation(outVec);

        // Without the scale bit, up is cleared rather than measured.
        if ((this.dirtyMask & 2) == 0) {
            up.clear();

            if ((this.dirtyMask & 4) != 0) {
                readVector4(result);
                return 2;
            }
        } else {
            readVec(up);

            if ((this.dirtyMask & 4) != 0) {
                // Scale is divided out of a copy in spareC, so this matrix itself keeps its scale.
                Matrix4 temp = spareC;
                temp.set(this);
                // pos 0 scales columns, and readVec measured columns, so each column returns to
                // unit length before readVector4 runs.
                temp.multiplyBy(0, 1.0f / up.x, 1.0f / up.y, 1.0f / up.z);
                temp.readVector4(result);
                return 2;
            }
        }

        // With no rotation bit, result is filled by ColorUtil.setIdentity.
        ColorUtil.setIdentity(result);
        return 2;
    }

    @Override
    public final float getElement(int index) {
        switch (index) {
            case 1:
                return this.m01;
            case 2:
                return this.m02;
            case 3:
                return this.tx;
            case 4:
                return this.m10;
            case 5:
                return this.m11;
            case 6:
                return this.m12;
            case 7:
                return this.ty;
            case 8:
                return this.m20;
            case 9:
                return this.m21;
            case 10:
                return this.m22;
            case 11:
                return this.tz;
            case 12:
                return this.perspX;
            case 13:
                return this.perspY;
            case 14:
                return this.perspZ;
            case 15:
                return this.perspW;
            default:
                return this.m00;
        }
    }

    @Override
    public final float getComponent(int axisIndex) {
        float x, y, z;

        switch (axisIndex) {
            case 0:
                x = this.m00;
                y = this.m01;
                z = this.m02;
                break;
            case 1:
                x = this.m10;
                y = this.m11;
                z = this.m12;
                break;
            default:
                x = this.m20;
                y = this.m21;
                z = this.m22;
                break;
        }

        return Vector3.length(x, y, z);
    }

    @Override
    public final void unsupportedOperation() {
        if (this.dirtyMask != 0) {
            if ((this.dirtyMask & 4) != 0) {
                // Without bit 4 the off-diagonal entries of the 3x3 block are left where they are.
                transposeRotation();
            }

            short mask = this.dirtyMask;
            // Translation column and perspective row trade places
            if ((mask & 9) != 0) {
                float tx = this.tx;
                float ty = this.ty;
                float tz = this.tz;
                float px = this.perspX;
                float py = this.perspY;
                float pz = this.perspZ;
                this.tx = px;
                this.ty = py;
                this.tz = pz;
                this.perspX = tx;
                this.perspY = ty;
                this.perspZ = tz;
            }
            // The swapped bits are ORed onto the old ones. Example: mask 5 gives transposeFlags 8,
            // so the new mask is 13.
            this.dirtyMask = (short) (mask | (short) transposeFlags());
        }
    }

    /** The translation and perspective bits of the mask swapped, as a transpose moves them. */
    private int transposeFlags() {
        // Example: mask 1 gives 8, mask 8 gives 1, and mask 9 stays 9.
        return ((this.dirtyMask & 1) << 3) | ((this.dirtyMask & 8) >> 3);
    }

    @Override
    public void readVec(Vector3 out) {
        out.x = Vector3.length(m00, m10, m20);
        out.y = Vector3.length(m01, m11, m21);
        out.z = Vector3.length(m02, m12, m22);
    }

    @Override
    public final void setRect(float angle, float x, float y, float z) {
        if (angle != 0) {
            float length = Vector3.length(x, y, z);
            if (length != 1) {
                x /= length;
                y /= length;
                z /= length;
            }

            setAxisAngleRaw(angle, x, y, z);

            if ((this.dirtyMask & 1) != 0) {
                setTranslation(0, 0, 0);
            }

            if ((this.dirtyMask & 8) != 0) {
                clearPerspective();
            }

            this.dirtyMask = 4;
        } else {
            reset();
        }
    }

    @Override
    public final void writeTo(float[] floats) {
        Vector3 temp = Vector3.obtain();
        readVec(temp);
        temp.writeTo(floats);
        Vector3.free();
    }

    @Override
    public final float getUniformScale() {
        float m00 = this.m00;
        float m11 = this.m11;
        float m22 = this.m22;
        return (m00 == m11 && m11 == m22) ? m00 : Float.MAX_VALUE;
    }

    @Override
    public final Transform getChild(int dummy) {
        return obtain(dummy);
    }

    /**
     * With the perspective bit this is the full 4x4 cofactor expansion. Otherwise the bottom row
     * is taken as (0, 0, 0, 1), so the 3x3 determinant is enough. Example: diagonal 2, 3, 4 gives
     * 24.
     */
    public final float determinant() {
        float det;

        short mask = this.dirtyMask;
        if ((mask & 8) != 0) {
            float tx = this.tx, ty = this.ty, tz = this.tz;
            float m00 = this.m00, m10 = this.m10, m20 = this.m20;
            float m01 = this.m01, m11 = this.m11, m21 = this.m21;
            float m02 = this.m02, m12 = this.m12, m22 = this.m22;
            float pX = this.perspX, pY = this.perspY, pZ = this.perspZ, pW = this.perspW;

            det = tx * m12 * m21 * pX - m02 * ty * m21 * pX -
                    tx * m11 * m22 * pX + m01 * ty * m22 * pX +
                    m02 * m11 * tz * pX - m01 * m12 * tz * pX -
                    tx * m12 * m20 * pY + m02 * ty * m20 * pY +
                    tx * m10 * m22 * pY - m00 * ty * m22 * pY -
                    m02 * m10 * tz * pY + m00 * m12 * tz * pY +
                    tx * m11 * m20 * pZ - m01 * ty * m20 * pZ -
                    tx * m10 * m21 * pZ + ty * m00 * m21 * pZ +
                    m01 * m10 * tz * pZ - m00 * m11 * tz * pZ -
                    m02 * m11 * m20 * pW + m01 * m12 * m20 * pW +
                    m02 * m10 * m21 * pW - m12 * m00 * m21 * pW -
                    m01 * m10 * m22 * pW + m00 * m11 * m22 * pW;
        } else {
            float m00 = this.m00, m10 = this.m10, m20 = this.m20;
            float m01 = this.m01, m11 = this.m11, m21 = this.m21;
            float m02 = this.m02, m12 = this.m12, m22 = this.m22;

            det = -m02 * m11 * m20 + m01 * m12 * m20 +
                    m02 * m10 * m21 - m12 * m00 * m21 -
                    m01 * m10 * m22 + m00 * m11 * m22;
        }

        return det;
    }

    public final float projectX(float z) {
        // projectY times m00 / m11 reduces to -m00 / z. Example: m00 = 0.5 and z = -2 give 0.25.
        float projected = projectY(z);
        return projected * this.m00 / this.m11;
    }

    public final float projectY(float z) {
        // Example: m11 = 1 and z = -2 give 0.5.
        return -this.m11 / z;
    }

    @Override
    public final void readPoints(float[] result, int startIndex) {
        float x = this.m00;

        if (startIndex == 0) {
            result[0] = x;
            result[1] = this.m01;
            result[2] = this.m02;
            result[4] = this.m10;
            result[5] = this.m11;
            result[6] = this.m12;
            result[8] = this.m20;
            result[9] = this.m21;
            result[10] = this.m22;
            result[3] = this.tx;
            result[7] = this.ty;
            result[11] = this.tz;
            result[12] = this.perspX;
            result[13] = this.perspY;
            result[14] = this.perspZ;
            result[15] = this.perspW;
        } else {
            result[0] = x;
            result[1] = this.m10;
            result[2] = this.m20;
            result[4] = this.m01;
            result[5] = this.m11;
            result[6] = this.m21;
            result[8] = this.m02;
            result[9] = this.m12;
            result[10] = this.m22;
            result[3] = this.perspX;
            result[7] = this.perspY;
            result[11] = this.perspZ;
            result[12] = this.tx;
            result[13] = this.ty;
            result[14] = this.tz;
            result[15] = this.perspW;
        }
    }

    /**
     * Each t equals 4·q_i² for a pure rotation. The largest is used as the divisor, and out
     * receives x, y, z at indices 0 to 2 and w at 3. Example: a quarter turn about z gives t3 = 2,
     * s ≈ 2.828 and qz = qw ≈ 0.7071.
     */
    public final void getQuaternionFromRotation(float[] out) {
        float qx, qy, qz, qw;

        float t1 = this.m00 + 1.0f - this.m11 - this.m22;
        float t2 = 1.0f - this.m00 + this.m11 - this.m22;
        float t3 = 1.0f - this.m00 - this.m11 + this.m22;

        // The comparisons are strict, so ties between t1 and t2 fall through to the t3 test.
        if (t1 > t2 && t1 > t3) {
            float s = (float) Math.sqrt(t1) * 2.0f;
            qw = (this.m21 - this.m12) / s;
            qx = 0.25f * s;
            qy = (this.m01 + this.m10) / s;
            qz = (this.m02 + this.m20) / s;
        } else if (t2 > t1 && t2 > t3) {
            float s = (float) Math.sqrt(t2) * 2.0f;
            qw = (this.m02 - this.m20) / s;
            qx = (this.m01 + this.m10) / s;
            qy = 0.25f * s;
            qz = (this.m12 + this.m21) / s;
        } else if (t3 > 1.0e-5f) {
            float s = (float) Math.sqrt(t3) * 2.0f;
            qw = (this.m10 - this.m01) / s;
            qx = (this.m02 + this.m20) / s;
            qy = (this.m12 + this.m21) / s;
            qz = s * 0.25f;
        } else {
            // When no t is usable, as for the identity where all three are 0, out is filled by
            // QuatMath.setIdentity.
            QuatMath.setIdentity(out);
            return;
        }

        out[3] = qw;
        out[0] = qx;
        out[1] = qy;
        out[2] = qz;
    }

    @Override
    public float readAxis(int index) {
        switch (index) {
            case 1:
                return this.ty;
            case 2:
                return this.tz;
            default:
                return this.tx;
        }
    }

    /**
     * Inverts setEulerAngles: out[0] is the yaw angle from -m12, out[1] the pitch and out[2] the
     * roll. This is the order applyState reads back with type 1.
     */
    public void getEulerAngles(float[] out) {
        float sin = -this.m12;
        float cy, ch, cz;

        // When the sine is near ±1, yaw is near ±π/2 and roll and pitch cannot be told apart. Roll
        // is fixed at 0 and pitch takes the combined angle from m20 and m00.
        if (sin > 0.998f) {
            ch = (float) ColorUtil.atan2(-m20, m00);
            cy = (float) Math.PI / 2.0f;
            cz = 0.0f;
        } else if (sin < -0.998) {
            ch = (float) ColorUtil.atan2(-this.m20, this.m00);
            cy = -(float) Math.PI / 2.0f;
            cz = 0.0f;
        } else {
            ch = (float) ColorUtil.atan2(this.m02, this.m22);
            cy = (float) ColorUtil.asin(sin);
            cz = (float) ColorUtil.atan2(this.m10, this.m11);
        }

        out[0] = cy;
        out[1] = ch;
        out[2] = cz;
    }

    public final void getAngles(float[] out) {
        getEulerAngles(out);
    }

    public final void transform(Vector3 col0, Vector3 col1, Vector3 col2, int mode, boolean skipIfClean) {
        getBasis(col0, col1, col2, mode, skipIfClean);
    }

    /**
     * Divides each column by its length, so rotation and translation are kept.
     */
    @Override
    public final void clearScale() {
        // A matrix without the scale bit is returned unchanged.
        if ((this.dirtyMask & 2) == 0)
            return;
        Vector3 s = vecTempA;
        readVec(s);
        // If any column has zero length, nothing is divided, but the scale bit is still cleared.
        if (s.x != 0.0f && s.y != 0.0f && s.z != 0.0f)
            multiplyBy(0, 1.0f / s.x, 1.0f / s.y, 1.0f / s.z);
        this.dirtyMask &= ~2;
    }

    @Override
    public void readTranslation(Vector3 out) {
        out.x = this.tx;
        out.y = this.ty;
        out.z = this.tz;
    }

    /**
     * mode 0 copies columns and any other mode copies rows; a null target is skipped. Vectors are
     * normalized only when skipIfClean is true and the scale bit is set.
     */
    public final void getBasis(Vector3 col0, Vector3 col1, Vector3 col2, int mode, boolean skipIfClean) {
        if (mode == 0) {
            if (col0 != null) {
                col0.x = this.m00;
                col0.y = this.m10;
                col0.z = this.m20;
            }
            if (col1 != null) {
                col1.x = this.m01;
                col1.y = this.m11;
                col1.z = this.m21;
            }
            if (col2 != null) {
                col2.x = this.m02;
                col2.y = this.m12;
                col2.z = this.m22;
            }
        } else {
            if (col0 != null) {
                col0.x = this.m00;
                col0.y = this.m01;
                col0.z = this.m02;
            }
            if (col1 != null) {
                col1.x = this.m10;
                col1.y = this.m11;
                col1.z = this.m12;
            }
            if (col2 != null) {
                col2.x = this.m20;
                col2.y = this.m21;
                col2.z = this.m22;
            }
        }

        if (skipIfClean && (this.dirtyMask & 2) != 0) {
            if (col0 != null) col0.normalize();
            if (col1 != null) col1.normalize();
            if (col2 != null) col2.normalize();
        }
    }

    /**
     * Returns the largest row length. Example: squared row lengths 4, 1 and 9 return 3.
     */
    public final float getScaleFactor() {
        float sx2 = this.m00 * this.m00 + this.m01 * this.m01 + this.m02 * this.m02;
        float sy2 = this.m10 * this.m10 + this.m11 * this.m11 + this.m12 * this.m12;
        float sz2 = m20 * this.m20 + this.m21 * this.m21 + this.m22 * this.m22;
        float maxSq;

        if (sx2 > sy2) {
            maxSq = sx2 > sz2 ? sx2 : sz2;
        } else {
            maxSq = sy2 > sz2 ? sy2 : sz2;
        }

        // Values within 1e-5 of 1 return exactly 1 and skip the square root.
        if (Math.abs(maxSq - 1.0f) < 0.00001f) {
            return 1.0f;
        }

        return (float) Math.sqrt(maxSq);
    }

    @Override
    public final void readAtOffset(float[] data, int offset) {
        data[offset + 0] = this.tx;
        data[offset + 1] = this.ty;
        data[offset + 2] = this.tz;
    }

    @Override
    public final int getDimension() {
        return 3;
    }

    /**
     * Writes the inverse of matrix into this and returns false only when its determinant is
     * exactly 0; in that case this is left unchanged. matrix may be this, since the inputs are
     * read before they are overwritten.
     */
    public boolean invert(Matrix4 matrix) {
        // 0xA covers scale (2) and perspective (8). Without either, the 3x3 block is taken as
        // orthonormal and the cheap transpose inverse is used.
        boolean hasRotOrScale = (matrix.dirtyMask & 0xA) != 0;

        if (!hasRotOrScale) {
            setInverseAffine(matrix);
        } else {
            float det = matrix.determinant();
            if (det == 0.0f) {
                return false;
            }

            // Full 4x4 adjugate; the division by det happens at the end through scale.
            if ((matrix.dirtyMask & 8) != 0) {
                float a00 = matrix.m00, a10 = matrix.m10, a20 = matrix.m20;
                float a01 = matrix.m01, a11 = matrix.m11, a21 = matrix.m21;
                float a02 = matrix.m02, a12 = matrix.m12, a22 = matrix.m22;
                float a03 = matrix.tx, a13 = matrix.ty, a23 = matrix.tz;
                float a30 = matrix.perspX, a31 = matrix.perspY, a32 = matrix.perspZ, a33 = matrix.perspW;

                this.m00 = a12 * a23 * a31 - a13 * a22 * a31 + a13 * a21 * a32 -
                        a11 * a23 * a32 - a12 * a21 * a33 + a11 * a22 * a33;
                this.m01 = a03 * a22 * a31 - a02 * a23 * a31 - a03 * a21 * a32 +
                        a01 * a23 * a32 + a02 * a21 * a33 - a01 * a22 * a33;
                this.m02 = a02 * a13 * a31 - a03 * a12 * a31 + a03 * a11 * a32 -
                        a01 * a13 * a32 - a02 * a11 * a33 + a01 * a12 * a33;
                this.tx = a03 * a12 * a21 - a02 * a13 * a21 - a03 * a11 * a22 +
                        a01 * a13 * a22 + a02 * a11 * a23 - a01 * a12 * a23;
                this.m10 = a13 * a22 * a30 - a12 * a23 * a30 - a13 * a20 * a32 +
                        a10 * a23 * a32 + a12 * a20 * a33 - a10 * a22 * a33;
                this.m11 = a02 * a23 * a30 - a03 * a22 * a30 + a03 * a20 * a32 -
                        a00 * a23 * a32 - a02 * a20 * a33 + a00 * a22 * a33;
                this.m12 = a03 * a12 * a30 - a02 * a13 * a30 - a03 * a10 * a32 +
                        a00 * a13 * a32 + a02 * a10 * a33 - a00 * a12 * a33;
                this.ty = a02 * a13 * a20 - a03 * a12 * a20 + a03 * a10 * a22 -
                        a00 * a13 * a22 - a02 * a10 * a23 + a00 * a12 * a23;
                m20 = a11 * a23 * a30 - a13 * a21 * a30 + a13 * a20 * a31 -
                        a10 * a23 * a31 - a11 * a20 * a33 + a10 * a21 * a33;
                this.m21 = a03 * a21 * a30 - a01 * a23 * a30 - a03 * a20 * a31 +
                        a00 * a23 * a31 + a01 * a20 * a33 - a00 * a21 * a33;
                this.m22 = a01 * a13 * a30 - a03 * a11 * a30 + a03 * a10 * a31 -
                        a00 * a13 * a31 - a01 * a10 * a33 + a00 * a11 * a33;
                this.tz = a03 * a11 * a20 - a01 * a13 * a20 - a03 * a10 * a21 +
                        a00 * a13 * a21 + a01 * a10 * a23 - a00 * a11 * a23;
                this.perspX = a12 * a21 * a30 - a11 * a22 * a30 - a12 * a20 * a31 +
                        a10 * a22 * a31 + a11 * a20 * a32 - a10 * a21 * a32;
                this.perspY = a01 * a22 * a30 - a02 * a21 * a30 + a02 * a20 * a31 -
                        a00 * a22 * a31 - a01 * a20 * a32 + a00 * a21 * a32;
                this.perspZ = a02 * a11 * a30 - a01 * a12 * a30 - a02 * a10 * a31 +
                        a00 * a12 * a31 + a01 * a10 * a32 - a00 * a11 * a32;
                this.perspW = a01 * a12 * a20 - a02 * a11 * a20 + a02 * a10 * a21 -
                        a00 * a12 * a21 - a01 * a10 * a22 + a00 * a11 * a22;

                this.dirtyMask = 15;
            } else {
                // Affine case: the adjugate of the 3x3 block, plus the adjugate applied to the
                // negated translation.
                invertInto(matrix);
            }

            // scale(1 / det) turns the adjugate into the inverse. Example: a uniform scale of 2
            // has det 8 and adjugate diagonal 4, which becomes 0.5. It also sets the scale bit.
            if (det != 1.0f) {
                scale(1.0f / det);
            }
        }

        return true;
    }

    @Override
    public final void invalidate() {
        if (this.dirtyMask != 0) {
            invert(this);
        }
    }

    /**
     * Leaves the adjugate and -adj·t without dividing by the determinant; invert does that
     * division afterwards. The mask is copied from source.
     */
    protected void invertInto(Matrix4 source) {
        float a00 = source.m00, a10 = source.m10, a20 = source.m20;
        float a01 = source.m01, a11 = source.m11, a21 = source.m21;
        float a02 = source.m02, a12 = source.m12, a22 = source.m22;
        float tx = source.tx, ty = source.ty, tz = source.tz;

        this.m00 = a11 * a22 - a12 * a21;
        this.m01 = a02 * a21 - a01 * a22;
        this.m02 = a01 * a12 - a02 * a11;
        this.m10 = a12 * a20 - a10 * a22;
        this.m11 = a00 * a22 - a02 * a20;
        this.m12 = a02 * a10 - a00 * a12;
        m20 = a10 * a21 - a11 * a20;
        this.m21 = a01 * a20 - a00 * a21;
        this.m22 = a00 * a11 - a01 * a10;

        // Expanded, tx is the negated dot product of the first adjugate row with (tx, ty, tz); ty
        // and tz follow the same pattern.
        this.tx = a12 * a21 * tx - a02 * a21 * ty - a11 * a22 * tx +
                a01 * a22 * ty + a02 * a11 * tz - a01 * a12 * tz;
        this.ty = a02 * a20 * ty - a12 * a20 * tx + a10 * a22 * tx -
                a22 * a00 * ty - a02 * a10 * tz + a00 * a12 * tz;
        this.tz = a11 * a20 * tx - a01 * a20 * ty - a10 * a21 * tx +
                a00 * a21 * ty + a01 * a10 * tz - a00 * a11 * tz;

        this.dirtyMask = source.dirtyMask;
    }

    /**
     * Inverse of a rotation plus translation: the transpose of the 3x3 block and a translation of
     * -Rᵀ·t. It holds only when the block is orthonormal, as invert ensures by checking the mask.
     */
    protected void setInverseAffine(Matrix4 matrix) {
        float a00 = matrix.m00, a10 = matrix.m10, a20 = matrix.m20;
        float a01 = matrix.m01, a11 = matrix.m11, a21 = matrix.m21;
        float a02 = matrix.m02, a12 = matrix.m12, a22 = matrix.m22;

        this.m00 = a00;
        this.m01 = a10;
        this.m02 = a20;
        this.m10 = a01;
        this.m11 = a11;
        this.m12 = a21;
        m20 = a02;
        this.m21 = a12;
        this.m22 = a22;

        float tx = 0.0f, ty = 0.0f, tz = 0.0f;

        // Without bit 1 the source translation is not read, and the result translation is zero.
        if ((matrix.dirtyMask & 1) != 0) {
            float mx = matrix.tx, my = matrix.ty, mz = matrix.tz;
            tx = -(a00 * mx + a10 * my + a20 * mz);
            ty = -(a01 * mx + a11 * my + a21 * mz);
            tz = -(a02 * mx + a12 * my + a22 * mz);
        }

        this.tx = tx;
        this.ty = ty;
        this.tz = tz;
        this.dirtyMask = matrix.dirtyMask;
    }

    @Override
    public final void selectChild(int child) {
        free(child);
    }

    /**
     * Computes a × b into this, treating the bottom row of each operand as (0, 0, 0, 1) unless its
     * perspective bit is set. The new mask is the union of both masks.
     */
    public final void multiplyInto(Matrix4 a, Matrix4 b) {
        float a00 = a.m00, a10 = a.m10, a20 = a.m20;
        float a01 = a.m01, a11 = a.m11, a21 = a.m21;
        float a02 = a.m02, a12 = a.m12, a22 = a.m22;

        float b00 = b.m00, b10 = b.m10, b20 = b.m20;
        float b01 = b.m01, b11 = b.m11, b21 = b.m21;
        float b02 = b.m02, b12 = b.m12, b22 = b.m22;

        this.m00 = a00 * b00 + a01 * b10 + a02 * b20;
        this.m01 = a00 * b01 + a01 * b11 + a02 * b21;
        this.m02 = a00 * b02 + a01 * b12 + a02 * b22;
        this.m10 = a10 * b00 + a11 * b10 + a12 * b20;
        this.m11 = a10 * b01 + a11 * b11 + a12 * b21;
        this.m12 = a10 * b02 + a11 * b12 + a12 * b22;
        m20 = a20 * b00 + a21 * b10 + a22 * b20;
        this.m21 = a20 * b01 + a21 * b11 + a22 * b21;
        this.m22 = a20 * b02 + a21 * b12 + a22 * b22;

        float aTx = a.tx, aTy = a.ty, aTz = a.tz;

        // A × b.t is the first part of the product's translation; a's own translation is added
        // later, or mixed with b's bottom row.
        boolean bHasTranslation = (b.dirtyMask & 1) != 0;
        float bTx = 0.0f, bTy = 0.0f, bTz = 0.0f;
        if (bHasTranslation) {
            float mx = b.tx, my = b.ty, mz = b.tz;
            bTx = a00 * mx + a01 * my + a02 * mz + 0.0f;
            bTy = a10 * mx + a11 * my + a12 * mz + 0.0f;
            bTz = a20 * mx + my * a21 + a22 * mz + 0.0f;
        }

        boolean aHasPerspective = (a.dirtyMask & 8) != 0;

        // a's bottom row times b gives the new bottom row; a's perspW enters only when b has no
        // bottom row of its own.
        if (aHasPerspective) {
            float pX = a.perspX, pY = a.perspY, pZ = a.perspZ;
            this.perspX = b00 * pX + b10 * pY + b20 * pZ;
            this.perspY = b01 * pX + b11 * pY + b21 * pZ;
            this.perspZ = pX * b02 + pY * b12 + pZ * b22;
            float pW = (b.dirtyMask & 8) != 0 ? 0f : a.perspW;
            this.perspW = (bHasTranslation ? pX * b.tx + pY * b.ty + pZ * b.tz : 0f) + pW;
        }

        boolean bHasPerspective = (b.dirtyMask & 8) != 0;

        if (bHasPerspective) {
            float bpX = b.perspX, bpY = b.perspY, bpZ = b.perspZ;
            float bpW = b.perspW;

            // a's translation column times b's bottom row feeds into both the 3x3 block and the
            // translation.
            if ((a.dirtyMask & 1) != 0) {
                this.m00 += aTx * bpX;
                this.m01 += aTx * bpY;
                this.m02 += aTx * bpZ;

                this.m10 += aTy * bpX;
                this.m11 += aTy * bpY;
                this.m12 += aTy * bpZ;

                m20 += aTz * bpX;
                this.m21 += aTz * bpY;
                this.m22 += aTz * bpZ;

                bTx += aTx * bpW;
                bTy += aTy * bpW;
                bTz += aTz * bpW;
            }

            float aPw;
            // Without a bottom row in a, a's row counts as (0, 0, 0, 1), so the result row starts
            // at zero and receives b's row at full weight.
            if (!aHasPerspective) {
                this.perspX = 0f;
                this.perspY = 0f;
                this.perspZ = 0f;
                this.perspW = 0f;
                aPw = 1f;
            } else {
                aPw = a.perspW;
            }

            if (aPw != 0f) {
                if (aPw == 1f) {
                    this.perspX += bpX;
                    this.perspY += bpY;
                    this.perspZ += bpZ;
                    this.perspW += bpW;
                } else {
                    this.perspX += aPw * bpX;
                    this.perspY += aPw * bpY;
                    this.perspZ += aPw * bpZ;
                    this.perspW += aPw * bpW;
                }
            }
        } else {
            // With no bottom row in b, the result translation is simply A·b.t + a.t.
            bTx += aTx;
            bTy += aTy;
            bTz += aTz;

            if ((this.dirtyMask & 8) != 0) {
                if (!aHasPerspective) {
                    clearPerspective();
                }
            }
        }

        this.tx = bTx;
        this.ty = bTy;
        this.tz = bTz;
        // Bits are combined, so a part present in either operand counts as present in the product.
        this.dirtyMask = (short) (b.dirtyMask | a.dirtyMask);
    }

    @Override
    public final void addVector4(int pos, float x, float y, float z, float w) {
        Matrix4 temp = spareB;
        // The first argument of setRect is the angle, so x here is an angle and y, z, w are the
        // axis.
        temp.setRect(x, y, z, w);

        if (pos == 0) {
            setProduct(this, temp, this);
        } else {
            setProduct(this, this, temp);
        }

        this.dirtyMask |= 4;
    }

    @Override
    public final void addVector3(int pos, float roll, float yaw, float pitch) {
        Matrix4 temp = spareB;
        temp.setEulerAngles(roll, yaw, pitch);
        // setEulerAngles does not touch the mask, so the rotation bit is set here; otherwise
        // setProduct would treat spareB as identity.
        temp.dirtyMask = 4;

        if (pos == 0) {
            setProduct(this, temp, this);
        } else {
            setProduct(this, this, temp);
        }

        this.dirtyMask |= 4;
    }

    /**
     * Multiplies the whole matrix by factor, visiting only the parts whose bits are set, and then
     * marks scale.
     */
    public final void scale(float factor) {
        this.m00 *= factor;
        this.m11 *= factor;
        this.m22 *= factor;

        short mask = this.dirtyMask;
        if ((mask & 4) != 0) {
            this.m01 *= factor;
            this.m02 *= factor;
            this.m10 *= factor;
            this.m12 *= factor;
            m20 *= factor;
            this.m21 *= factor;
        }

        if ((mask & 1) != 0) {
            this.tx *= factor;
            this.ty *= factor;
            this.tz *= factor;
        }

        if ((mask & 8) != 0) {
            this.perspX *= factor;
            this.perspY *= factor;
            this.perspZ *= factor;
            this.perspW *= factor;
        }

        this.dirtyMask = (short) (this.dirtyMask | 2);
    }

    @Override
    public final void multiplyBy(int pos, float x, float y, float z) {
        if (pos == 0) {
            this.m00 *= x;
            this.m11 *= y;
            this.m22 *= z;

            short mask = this.dirtyMask;
            if ((mask & 4) != 0) {
                this.m01 *= y;
                this.m02 *= z;
                this.m10 *= x;
                this.m12 *= z;
                m20 *= x;
                this.m21 *= y;
            }

            if ((mask & 8) != 0) {
                this.perspX *= x;
                this.perspY *= y;
                this.perspZ *= z;
            }
        } else {
            this.m00 *= x;
            this.m11 *= y;
            this.m22 *= z;

            short mask = this.dirtyMask;
            if ((mask & 4) != 0) {
                this.m01 *= x;
                this.m02 *= x;
                this.m10 *= y;
                this.m12 *= y;
                m20 *= z;
                this.m21 *= z;
            }

            if ((mask & 1) != 0) {
                this.tx *= x;
                this.ty *= y;
                this.tz *= z;
            }
        }

        this.dirtyMask |= 2;
    }

    /**
     * Copies all sixteen elements and the mask. Copying onto itself is allowed and changes
     * nothing.
     */
    public final void set(Matrix4 source) {
        this.m00 = source.m00;
        this.m01 = source.m01;
        this.m02 = source.m02;
        this.m10 = source.m10;
        this.m11 = source.m11;
        this.m12 = source.m12;
        this.m20 = source.m20;
        this.m21 = source.m21;
        this.m22 = source.m22;
        this.tx = source.tx;
        this.ty = source.ty;
        this.tz = source.tz;
        this.perspX = source.perspX;
        this.perspY = source.perspY;
        this.perspZ = source.perspZ;
        this.perspW = source.perspW;
        this.dirtyMask = source.dirtyMask;
    }

    /**
     * source must be a Matrix4; otherwise the cast throws ClassCastException.
     */
    @Override
    protected final void copyState(Transform source) {
        set((Matrix4) source);
    }

    /**
     * Perspective frustum from the six clip planes, with mask 15. Example: left -1, right 1,
     * bottom -1, top 1, near 1 and far 3 give m00 = m11 = 1, m02 = m12 = 0, m22 = -2 and tz = -3.
     */
    public final void setFrustum(float left, float right, float bottom, float top, float near, float far) {
        float nearX2 = near * 2.0f;
        float invWidth = right - left;
        float invHeight = top - bottom;
        float nearFarSum = far + near;
        float invDepth = far - near;

        this.m00 = nearX2 / invWidth;
        this.m01 = 0.0f;
        this.m02 = (right + left) / invWidth;
        this.m10 = 0.0f;
        this.m11 = nearX2 / invHeight;
        this.m12 = (top + bottom) / invHeight;
        this.m20 = 0.0f;
        this.m21 = 0.0f;
        this.m22 = -nearFarSum / invDepth;
        this.tx = 0.0f;
        this.ty = 0.0f;
        this.tz = -(far * 2.0f * near) / invDepth;
        this.perspX = 0.0f;
        this.perspY = 0.0f;
        this.perspZ = -1.0f;
        this.perspW = 0.0f;
        this.dirtyMask = 15;
    }
}
