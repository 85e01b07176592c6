package app.render.transform;

import app.render.ColorUtil;
import app.morph.Vector4;
import app.render.math.Vector3;

public class TranslateTransform extends TransformBase {

    /**
     * Static pool shared by every TranslateTransform; it holds at most 16 outstanding instances.
     */
    private static final Transform[] pool = new Transform[16];
    private static int poolIndex;

    public float translateX;
    public float translateY;
    public float translateZ;

    public TranslateTransform() {
        this(1);
    }

    /**
     * Bit 1 (translation) is always set, so every instance starts out marked as translated.
     */
    protected TranslateTransform(int dirtyFlags) {
        super(dirtyFlags | 1);
    }

    public TranslateTransform(TranslateTransform other) {
        super(other);
        this.translateX = other.translateX;
        this.translateY = other.translateY;
        this.translateZ = other.translateZ;
    }

    @Override
    public void reset() {
        this.translateX = 0.0f;
        this.translateY = 0.0f;
        this.translateZ = 0.0f;
        // Clears every dirty bit, not only the translation bit.
        this.dirtyMask = 0;
    }

    @Override
    public void applyState(float tx, float ty, float tz, float[] quat, int rotType, float rx, float ry, float rz,
            int flags) {
        this.translateX = rx;
        this.translateY = ry;
        this.translateZ = rz;
        this.dirtyMask |= (short)(flags & 1);
    }

    @Override
    public final void setTranslation(float x, float y, float z) {
        this.translateX = x;
        this.translateY = y;
        this.translateZ = z;
        // Bit 1 marks the translation as set; scale uses 2 and rotation uses 4.
        this.dirtyMask |= 1;
    }

    @Override
    public final void setAxis(int axis, float value) {
        this.dirtyMask |= 1;
        // Any axis other than 1 or 2 writes X.
        switch (axis) {
        case 2:
            this.translateZ = value;
            break;
        case 1:
            this.translateY = value;
            break;
        default:
            this.translateX = value;
            break;
        }
    }

    @Override
    public void clearTranslation() {
        this.translateX = 0.0f;
        this.translateY = 0.0f;
        this.translateZ = 0.0f;
        this.dirtyMask &= 0xffffffe;
    }

    @Override
    public final void setUniform(float value) {
        // Only X changes; Y and Z keep their values.
        this.translateX = value;
        this.dirtyMask |= 1;
    }

    @Override
    public Object copy() {
        return new TranslateTransform(this);
    }

    @Override
    public final void visit(Vector4 out) {
        out.x += this.translateX;
        out.y += this.translateY;
        out.z += this.translateZ;
    }

    @Override
    public void transformPoint(Vector3 point, int mode) {
        // Only mode 1 translates the point; any other mode leaves it untouched.
        if (mode == 1) {
            point.x += this.translateX;
            point.y += this.translateY;
            point.z += this.translateZ;
        }
    }

    @Override
    public void transformArray(float[] values, int offset, int count, int mode, int stride) {
        if (mode == 1) {
            // After two increments offset sits on Z, so adding stride - 2 lands on the next X.
            // Example: stride 5 writes 0, 1, 2, then 5, 6, 7.
            int next = stride - 3 + 1;
            for (int i = 0; i < count; i++) {
                values[offset++] += this.translateX;
                values[offset++] += this.translateY;
                values[offset] += this.translateZ;
                offset += next;
            }
        }
    }

    @Override
    public void applyRange(float[] values, int offset, int count, int mode, int stride) {
        if (mode == 1) {
            // After one increment offset sits on Y, so adding stride - 1 lands on the next X.
            // Example: stride 4 writes 0, 1, then 4, 5.
            int next = stride - 2 + 1;
            for (int i = 0; i < count; i++) {
                values[offset++] += this.translateX;
                values[offset] += this.translateY;
                offset += next;
            }
        }
    }

    @Override
    public void transformFloats(float[] values, int offset, int count, int stride) {
        // Only the first element's fourth value is checked; when it is zero, the whole run is left
        // as is.
        if (values[offset + 3] != 0.0f) {
            // Offset advances by stride per element, the same as in transformArray.
            int next = stride - 4 + 2;
            for (int i = 0; i < count; i++) {
                values[offset++] += this.translateX;
                values[offset++] += this.translateY;
                values[offset] += this.translateZ;
                offset += next;
            }
        }
    }

    @Override
    public void addDelta(int mode, float dx, float dy, float dz) {
        this.translateX += dx;
        this.translateY += dy;
        this.translateZ += dz;
        this.dirtyMask |= 1;
    }

    @Override
    public int fillScratch(Vector3 scale, float[] quat, Vector3 translate) {
        scale.x = 1.0f;
        scale.y = 1.0f;
        scale.z = 1.0f;
        System.arraycopy(ColorUtil.IDENTITY_QUAT, 0, quat, 0, 4);
        translate.x = this.translateX;
        translate.y = this.translateY;
        translate.z = this.translateZ;
        // Fills scale with ones and quat with the identity before copying the translation.
        return 2;
    }

    protected void copyFields(TranslateTransform other) {
        this.translateX = other.translateX;
        this.translateY = other.translateY;
        this.translateZ = other.translateZ;
        this.dirtyMask = other.dirtyMask;
    }

    // Hands out the next pooled instance, creating it on first use
    @Override
    public Transform getChild(int index) {
        if (pool[poolIndex] == null) {
            pool[poolIndex] = new TranslateTransform();
        }
        return pool[poolIndex++];
    }

    @Override
    public float readAxis(int axis) {
        switch (axis) {
        case 2:
            return this.translateZ;
        case 1:
            return this.translateY;
        case 0:
        default:
            return this.translateX;
        }
    }

    @Override
    public void readTranslation(Vector3 out) {
        out.x = this.translateX;
        out.y = this.translateY;
        out.z = this.translateZ;
    }

    @Override
    public void readAtOffset(float[] buffer, int offset) {
        buffer[offset + 0] = this.translateX;
        buffer[offset + 1] = this.translateY;
        buffer[offset + 2] = this.translateZ;
    }

    @Override
    public int getDimension() {
        return 0;
    }

    @Override
    public void invalidate() {
        // Negates the translation in place whenever any dirty bit is set, so two calls restore it.
        if (this.dirtyMask != 0) {
            this.translateX = -this.translateX;
            this.translateY = -this.translateY;
            this.translateZ = -this.translateZ;
        }
    }

    // Gives the last pooled instance back
    @Override
    public void selectChild(int index) {
        // An unpaired call drives the index negative, and the next getChild then fails.
        poolIndex--;
    }

    @Override
    public void multiplyBy(int mode, float sx, float sy, float sz) {
        // Only mode 0 scales the translation here.
        if (mode == 0) {
            this.translateX *= sx;
            this.translateY *= sy;
            this.translateZ *= sz;
        }
    }

    @Override
    protected void copyState(Transform other) {
        // Throws ClassCastException if other is not a TranslateTransform.
        TranslateTransform src = (TranslateTransform) other;
        this.translateX = src.translateX;
        this.translateY = src.translateY;
        this.translateZ = src.translateZ;
        this.dirtyMask = other.dirtyMask;
    }

}
