/*
 * Transform holding only a translation (tx, ty, tz), with bit 1 of the inherited dirtyMask marking
 * it. Setters write the fields and raise that bit, the point and array methods add the offsets in
 * place, and readPoints builds a 4x4 matrix from them. Instances can be taken from a static pool
 * of 16 through getChild and returned with selectChild, last out first back.
 */
package app.render.transform;

import app.render.ColorUtil;
import app.morph.Vector4;
import app.render.math.Vector3;

public class TranslateTransform extends TransformBase {

    /**
     * Separate from the ScaleRotateTransform pool; at most 16 instances can be out at once.
     */
    private static final Transform[] pool = new Transform[16];
    private static int poolIndex;

    /**
     * Written directly by subclasses and callers; such writes leave dirtyMask unchanged, unlike
     * the setters.
     */
    public float tx;
    public float ty;
    public float tz;

    public TranslateTransform() {
        this(1);
    }

    protected TranslateTransform(int dirtyFlags) {
        // Bit 1 is always added, so every instance starts marked as translated.
        super(dirtyFlags | 1);
    }

    public TranslateTransform(TranslateTransform other) {
        super(other);
        this.tx = other.tx;
        this.ty = other.ty;
        this.tz = other.tz;
    }

    @Override
    public void reset() {
        this.tx = 0.0f;
        this.ty = 0.0f;
        this.tz = 0.0f;
        // Clears every bit, including those that subclasses keep for scale and rotation.
        this.dirtyMask = 0;
    }

    @Override
    public void applyState(float tx, float ty, float tz, float[] quat, int rotType, float rx, float ry, float rz,
            int flags) {
        // The translation comes from the seventh to ninth arguments; the first three and the
        // quaternion are not read, and only flag bit 1 is kept.
        this.tx = rx;
        this.ty = ry;
        this.tz = rz;
        this.dirtyMask |= (short)(flags & 1);
    }

    @Override
    public final void setTranslation(float x, float y, float z) {
        this.tx = x;
        this.ty = y;
        this.tz = z;
        this.dirtyMask |= 1;
    }

    @Override
    public final void setAxis(int axis, float value) {
        this.dirtyMask |= 1;
        // Axis 2 is z, 1 is y, and any other value falls back to x.
        switch (axis) {
        case 2:
            this.tz = value;
            break;
        case 1:
            this.ty = value;
            break;
        default:
            this.tx = value;
            break;
        }
    }

    @Override
    public void clearTranslation() {
        this.tx = 0.0f;
        this.ty = 0.0f;
        this.tz = 0.0f;
        // The mask clears bit 1 while keeping the others.
        this.dirtyMask &= 0xffffffe;
    }

    @Override
    public final void setUniform(float value) {
        // Only tx changes; ty and tz keep their values.
        this.tx = value;
        this.dirtyMask |= 1;
    }

    @Override
    public Object copy() {
        return new TranslateTransform(this);
    }

    @Override
    public final void visit(Vector4 out) {
        out.x += this.tx;
        out.y += this.ty;
        out.z += this.tz;
    }

    @Override
    public void transformPoint(Vector3 point, int mode) {
        if (mode == 1) {
            point.x += this.tx;
            point.y += this.ty;
            point.z += this.tz;
        }
    }

    @Override
    public void transformArray(float[] values, int offset, int count, int mode, int stride) {
        if (mode == 1) {
            // next = stride - 2 moves from the z slot to the following element; with stride 5 and
            // offset 0, elements start at 0, 5 and 10.
            int next = stride - 3 + 1;
            for (int i = 0; i < count; i++) {
                values[offset++] += this.tx;
                values[offset++] += this.ty;
                values[offset] += this.tz;
                offset += next;
            }
        }
    }

    @Override
    public void applyRange(float[] values, int offset, int count, int mode, int stride) {
        if (mode == 1) {
            int next = stride - 2 + 1;
            for (int i = 0; i < count; i++) {
                values[offset++] += this.tx;
                values[offset] += this.ty;
                offset += next;
            }
        }
    }

    @Override
    public void transformFloats(float[] values, int offset, int count, int stride) {
        // Only the fourth value of the first element is checked, and it gates all count elements.
        if (values[offset + 3] != 0.0f) {
            int next = stride - 4 + 2;
            for (int i = 0; i < count; i++) {
                values[offset++] += this.tx;
                values[offset++] += this.ty;
                values[offset] += this.tz;
                offset += next;
            }
        }
    }

    @Override
    public void addDelta(int mode, float dx, float dy, float dz) {
        // The mode is not read here; subclasses use it to scale the delta.
        this.tx += dx;
        this.ty += dy;
        this.tz += dz;
        this.dirtyMask |= 1;
    }

    @Override
    public int fillScratch(Vector3 scale, float[] quat, Vector3 translate) {
        scale.x = 1.0f;
        scale.y = 1.0f;
        scale.z = 1.0f;
        // The quaternion slot is filled with the four floats of ColorUtil.IDENTITY_QUAT.
        System.arraycopy(ColorUtil.IDENTITY_QUAT, 0, quat, 0, 4);
        translate.x = this.tx;
        translate.y = this.ty;
        translate.z = this.tz;
        return 2;
    }

    protected void copyFields(TranslateTransform other) {
        this.tx = other.tx;
        this.ty = other.ty;
        this.tz = other.tz;
        this.dirtyMask = other.dirtyMask;
    }

    // Hands out the next pooled instance, creating it on first use
    @Override
    public Transform getChild(int index) {
        // The index argument is not read; the static pool position picks the instance.
        if (pool[poolIndex] == null) {
            pool[poolIndex] = new TranslateTransform();
        }
        return pool[poolIndex++];
    }

    @Override
    public float readAxis(int axis) {
        switch (axis) {
        case 2:
            return this.tz;
        case 1:
            return this.ty;
        case 0:
        default:
            return this.tx;
        }
    }

    @Override
    public void readTranslation(Vector3 out) {
        out.x = this.tx;
        out.y = this.ty;
        out.z = this.tz;
    }

    @Override
    public void readAtOffset(float[] buffer, int offset) {
        buffer[offset + 0] = this.tx;
        buffer[offset + 1] = this.ty;
        buffer[offset + 2] = this.tz;
    }

    /** The translation as a 4x4 matrix: layout 0 row-major, any other layout transposed. */
    @Override
    public void readPoints(float[] out, int layout) {
        for (int i = 0; i < 16; i++) {
            // i % 5 == 0 hits 0, 5, 10 and 15, the diagonal; layout 0 then writes the translation
            // to 3, 7 and 11, any other layout to 12, 13 and 14.
            out[i] = (i % 5 == 0) ? 1.0f : 0.0f;
        }
        int t = layout == 0 ? 3 : 12;
        int step = layout == 0 ? 4 : 1;
        out[t] = this.tx;
        out[t + step] = this.ty;
        out[t + 2 * step] = this.tz;
    }

    @Override
    public int getDimension() {
        return 0;
    }

    @Override
    public void invalidate() {
        // Negates the translation, giving its inverse, but only when some dirty bit is set.
        if (this.dirtyMask != 0) {
            this.tx = -this.tx;
            this.ty = -this.ty;
            this.tz = -this.tz;
        }
    }

    // Gives the last pooled instance back
    @Override
    public void selectChild(int index) {
        poolIndex--;
    }

    @Override
    public void multiplyBy(int mode, float sx, float sy, float sz) {
        // Only mode 0 scales the translation; any other mode leaves it unchanged.
        if (mode == 0) {
            this.tx *= sx;
            this.ty *= sy;
            this.tz *= sz;
        }
    }

    @Override
    protected void copyState(Transform other) {
        // Throws ClassCastException unless other is a TranslateTransform; the mask is copied too.
        TranslateTransform src = (TranslateTransform) other;
        this.tx = src.tx;
        this.ty = src.ty;
        this.tz = src.tz;
        this.dirtyMask = other.dirtyMask;
    }

}
