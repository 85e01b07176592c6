/*
 * Adds one scale factor, applied equally to x, y and z, to the translation transform, with
 * dirtyMask bit 2 marking scale. Points and arrays are scaled and then translated on every axis.
 * readPoints writes the scale on the diagonal and the translation in either matrix layout.
 * Wherever three scale arguments are passed, only the first is used.
 */
package app.render.transform;

import app.render.ColorUtil;
import app.render.math.Vector3;

public class UniformScaleTransform extends TranslateTransform {

    public float scale = 1.0f;

    public UniformScaleTransform() {
        // Passes bit 2; the parent adds bit 1, so the mask starts at 3.
        super(2);
    }

    public UniformScaleTransform(UniformScaleTransform other) {
        super(other);
        this.scale = other.scale;
    }

    @Override
    public final void reset() {
        super.reset();
        this.scale = 1.0f;
    }

    @Override
    public void applyState(float sx, float sy, float sz, float[] quat, int rotType, float tx, float ty, float tz,
            int flags) {
        this.setScale(sx, sy, sz);
        this.tx = tx;
        this.ty = ty;
        this.tz = tz;
        // Only flag bits 1 and 2 reach the mask.
        this.dirtyMask |= (short)(flags & 3);
    }

    @Override
    public final void setScale(float s, float sy, float sz) {
        this.scale = s;
        this.dirtyMask |= 2;
    }

    public final float getScale() {
        return this.scale;
    }

    @Override
    public Object copy() {
        return new UniformScaleTransform(this);
    }

    @Override
    public final void transformPoint(Vector3 point, int mode) {
        if (mode == 1) {
            // Scaling and translation of the point are handed to Vector3.scaleAdd.
            point.scaleAdd(this.scale, this.tx, this.ty, this.tz);
        }
    }

    @Override
    public final void transformArray(float[] values, int offset, int count, int mode, int stride) {
        if (mode == 1) {
            // Each element is scaled and translated in place; with scale 2, tx 1 and stride 3, an
            // x of 4 at offset 0 becomes 9.
            int next = stride - 3 + 1;
            for (int i = 0; i < count; i++) {
                values[offset] = values[offset++] * this.scale + this.tx;
                values[offset] = values[offset++] * this.scale + this.ty;
                values[offset] = values[offset] * this.scale + this.tz;
                offset += next;
            }
        }
    }

    @Override
    public final void applyRange(float[] values, int offset, int count, int mode, int stride) {
        if (mode == 1) {
            // For pairs the offset stops on y, and next = stride - 1 reaches the following pair;
            // with stride 2, pairs start at 0, 2 and 4.
            int next = stride - 2 + 1;
            for (int i = 0; i < count; i++) {
                values[offset] = values[offset++] * this.scale + this.tx;
                values[offset] = values[offset] * this.scale + this.ty;
                offset += next;
            }
        }
    }

    @Override
    public final void transformFloats(float[] values, int offset, int count, int stride) {
        // The fourth value of the first element alone gates all count elements.
        if (values[offset + 3] != 0.0f) {
            int next = stride - 4 + 2;
            for (int i = 0; i < count; i++) {
                values[offset] = values[offset++] * this.scale + this.tx;
                values[offset] = values[offset++] * this.scale + this.ty;
                values[offset] = values[offset] * this.scale + this.tz;
                offset += next;
            }
        }
    }

    @Override
    public final void addDelta(int mode, float dx, float dy, float dz) {
        // Mode 0 scales the delta before adding it; e.g. scale 2 and dx 1 move tx by 2.
        if (mode == 0) {
            this.tx += this.scale * dx;
            this.ty += this.scale * dy;
            this.tz += this.scale * dz;
        } else {
            this.tx += dx;
            this.ty += dy;
            this.tz += dz;
        }
        this.dirtyMask |= 1;
    }

    @Override
    public final int fillScratch(Vector3 scale, float[] quat, Vector3 translate) {
        scale.x = this.scale;
        scale.y = this.scale;
        scale.z = this.scale;
        // The quaternion slot gets ColorUtil.IDENTITY_QUAT, since this transform stores no
        // rotation.
        System.arraycopy(ColorUtil.IDENTITY_QUAT, 0, quat, 0, 4);
        translate.x = this.tx;
        translate.y = this.ty;
        translate.z = this.tz;
        return 2;
    }

    @Override
    public float getComponent(int index) {
        return this.scale;
    }

    @Override
    public void readVec(Vector3 out) {
        out.setAll(this.scale);
    }

    protected void copyUniformFields(UniformScaleTransform other) {
        super.copyFields(other);
        this.scale = other.scale;
    }

    @Override
    public final void writeTo(float[] buffer) {
        buffer[0] = this.scale;
        buffer[1] = this.scale;
        buffer[2] = this.scale;
    }

    public final void setScale(float s) {
        this.scale = s;
        this.dirtyMask |= 2;
    }

    @Override
    public final float getUniformScale() {
        // Returns the factor as is; unlike ScaleRotateTransform it has no sentinel for non-uniform
        // scale.
        return this.scale;
    }

    @Override
    public int getDimension() {
        return 1;
    }

    /**
     * offset acts as a layout switch, not a position; any non-zero value moves the translation to
     * slots 12, 13 and 14 and zeroes 3, 7 and 11.
     */
    @Override
    public final void readPoints(float[] out, int offset) {
        if (offset == 0) {
            out[0] = this.scale; out[1] = 0.0f; out[2] = 0.0f;
            out[4] = 0.0f; out[5] = this.scale; out[6] = 0.0f;
            out[8] = 0.0f; out[9] = 0.0f; out[10] = this.scale;
            // In this layout the diagonal holds the scale and slots 3, 7, 11 hold the raw
            // translation, as transformPoint applies them.
            out[3] = this.tx;
            out[7] = this.ty;
            out[11] = this.tz;
            out[12] = 0.0f; out[13] = 0.0f; out[14] = 0.0f;
            out[15] = 1.0f;
        } else {
            out[0] = this.scale; out[1] = 0.0f; out[2] = 0.0f;
            out[4] = 0.0f; out[5] = this.scale; out[6] = 0.0f;
            out[8] = 0.0f; out[9] = 0.0f; out[10] = this.scale;
            out[3] = 0.0f; out[7] = 0.0f; out[11] = 0.0f;
            out[12] = this.tx;
            out[13] = this.ty;
            out[14] = this.tz;
            out[15] = 1.0f;
        }
    }

    @Override
    public final void multiplyBy(int mode, float sx, float sy, float sz) {
        // Mode 1 also scales the translation; only sx scales the factor, so sy and sz affect only
        // the translation.
        if (mode == 1) {
            this.tx *= sx;
            this.ty *= sy;
            this.tz *= sz;
        }
        this.scale *= sx;
        this.dirtyMask |= 2;
    }

    @Override
    protected void copyState(Transform other) {
        // Throws ClassCastException unless other is a UniformScaleTransform.
        this.copyUniformFields((UniformScaleTransform) other);
    }

}
