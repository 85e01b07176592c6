/*
 * Adds separate x and y scales and one Z rotation angle to the translation transform, with
 * dirtyMask bits 1, 2 and 4 marking translation, scale and rotation. Points and arrays are scaled
 * and then translated, while z is only translated. Rotation is exchanged as the four floats
 * (rotation, 0, 0, 1). A static pool of 16 instances serves getChild and selectChild in stack
 * order.
 */
package app.render.transform;

import app.log.EngineLog;
import app.render.math.Vector3;

public class ScaleRotateTransform extends TranslateTransform {

    /**
     * Shared by all instances; at most 16 can be out at once, and a seventeenth getChild indexes
     * past the array.
     */
    private static final Transform[] pool2 = new Transform[16];
    private static int poolIndex2;

    private float scaleX = 1.0f;
    private float scaleY = 1.0f;
    private float rotation = 0.0f;

    public ScaleRotateTransform() {
        // Passes bits 2 and 4; the parent adds bit 1, so a new instance starts with mask 7.
        super(6);
    }

    public ScaleRotateTransform(ScaleRotateTransform other) {
        super(other);
        this.scaleX = other.scaleX;
        this.scaleY = other.scaleY;
        this.rotation = other.rotation;
    }

    @Override
    public final void reset() {
        super.reset();
        this.scaleX = 1.0f;
        this.scaleY = 1.0f;
        this.rotation = 0.0f;
    }

    @Override
    public void setComponent(int index, float value) {
        // The index is ignored: every call sets rotation, and zero clears bit 4 while any other
        // value sets it.
        this.rotation = value;
        this.dirtyMask = (short)(value == 0.0f
            ? this.dirtyMask & 0xfffffffb
            : this.dirtyMask | 4);
    }

    @Override
    public void setVector4(float x, float y, float z, float w) {
        // Accepts only values with zero y and z, taking x as the angle and negating it when w is
        // negative; this undoes readVector4. Any other input is ignored.
        if (y == 0.0f && z == 0.0f) {
            this.rotation = w < 0.0f ? -x : x;
            this.dirtyMask |= 4;
        }
    }

    @Override
    public void applyState(float sx, float sy, float sz, float[] quat, int rotType, float tx, float ty, float tz,
            int flags) {
        this.setScale(sx, sy, sz);
        // Only rotation type 2 is applied; other types are logged and the rotation stays as it
        // was.
        if (rotType == 2) {
            this.setVector4(quat[0], quat[1], quat[2], quat[3]);
        } else {
            EngineLog.log("Tfm3T2SR", "setSRT", "Rotation type unsupported: " + rotType);
        }

        this.tx = tx;
        this.ty = ty;
        this.tz = tz;
        this.dirtyMask |= (short)(flags & 7);
    }

    @Override
    public final void setScale(float sx, float sy, float sz) {
        this.scaleX = sx;
        this.scaleY = sy;
        this.dirtyMask |= 2;
    }

    @Override
    public void setScalar(int axis, float value) {
        // Bit 2 is set even for axis 2, which changes nothing; any axis other than 1 or 2 sets x.
        this.dirtyMask |= 2;
        switch (axis) {
        case 1:
            this.scaleY = value;
            break;
        case 2:
            break;
        default:
            this.scaleX = value;
            break;
        }
    }

    @Override
    public Object copy() {
        return new ScaleRotateTransform(this);
    }

    @Override
    public final void transformPoint(Vector3 point, int mode) {
        if (mode == 1) {
            point.x = point.x * this.scaleX + this.tx;
            point.y = point.y * this.scaleY + this.ty;
            point.z += this.tz;
        }
    }

    @Override
    public final void transformArray(float[] values, int offset, int count, int mode, int stride) {
        if (mode == 1) {
            // After x and y are written the offset sits on z, and next = stride - 2 moves it to
            // the following element; with stride 3, elements start at 0, 3 and 6.
            int next = stride - 3 + 1;
            for (int i = 0; i < count; i++) {
                // The left index is taken before offset++ on the right runs, so each value is read
                // and written at the same slot.
                values[offset] = values[offset++] * this.scaleX + this.tx;
                values[offset] = values[offset++] * this.scaleY + this.ty;
                values[offset] += this.tz;
                offset += next;
            }
        }
    }

    @Override
    public final void applyRange(float[] values, int offset, int count, int mode, int stride) {
        if (mode == 1) {
            int next = stride - 2 + 1;
            for (int i = 0; i < count; i++) {
                values[offset] = values[offset++] * this.scaleX + this.tx;
                values[offset] = values[offset] * this.scaleY + this.ty;
                offset += next;
            }
        }
    }

    // Extents of the scaled box, rotated about Z when a rotation is set
    @Override
    public final void applyPoint(Vector3 point) {
        // Example: rotation π/2 with scales (2, 1) turns extent (x, y) into (y, 2x); with neither
        // bit set the point is left as is.
        if ((this.dirtyMask & 4) != 0) {
            float cosA = (float) Math.cos(this.rotation);
            float sinA = (float) Math.sin(this.rotation);
            float x = point.x;
            point.x = Math.abs(this.scaleX * cosA) * x + Math.abs(this.scaleY * -sinA) * point.y;
            point.y = Math.abs(this.scaleX * sinA) * x + Math.abs(this.scaleY * cosA) * point.y;
        } else if ((this.dirtyMask & 2) != 0) {
            point.x *= this.scaleX;
            point.y *= this.scaleY;
        }
    }

    @Override
    public final void transformFloats(float[] values, int offset, int count, int stride) {
        // The fourth value of the first element alone decides for all count elements; if it is
        // zero, nothing changes.
        if (values[offset + 3] != 0.0f) {
            int next = stride - 4 + 2;
            for (int i = 0; i < count; i++) {
                values[offset] = values[offset++] * this.scaleX + this.tx;
                values[offset] = values[offset++] * this.scaleY + this.ty;
                values[offset] += this.tz;
                offset += next;
            }
        }
    }

    @Override
    public float getValue(int index) {
        switch (index) {
        case 0:
            return 0.0f;
        case 1:
            return 0.0f;
        case 2:
            return this.rotation;
        default:
            return 0.0f;
        }
    }

    @Override
    public final void addDelta(int mode, float dx, float dy, float dz) {
        // Mode 0 scales the x and y deltas first; z is always added unscaled.
        if (mode == 0) {
            this.tx += this.scaleX * dx;
            this.ty += this.scaleY * dy;
        } else {
            this.tx += dx;
            this.ty += dy;
        }
        this.tz += dz;
        this.dirtyMask |= 1;
    }

    @Override
    public void readVector4(float[] out) {
        out[0] = this.rotation;
        out[1] = 0.0f;
        out[2] = 0.0f;
        out[3] = 1.0f;
    }

    @Override
    public final int fillScratch(Vector3 scale, float[] quat, Vector3 translate) {
        scale.x = this.scaleX;
        scale.y = this.scaleY;
        scale.z = 1.0f;
        // Fills the quaternion slot with (rotation, 0, 0, 1).
        this.readVector4(quat);
        translate.x = this.tx;
        translate.y = this.ty;
        translate.z = this.tz;
        return 2;
    }

    @Override
    public float getComponent(int index) {
        switch (index) {
        case 0:
            return this.scaleX;
        case 1:
            return this.scaleY;
        case 2:
            return 1.0f;
        default:
            return 1.0f;
        }
    }

    @Override
    public void readVec(Vector3 out) {
        out.x = this.scaleX;
        out.y = this.scaleY;
        out.z = 1.0f;
    }

    protected void copyScaleFields(ScaleRotateTransform other) {
        super.copyFields(other);
        this.scaleX = other.scaleX;
        this.scaleY = other.scaleY;
        this.rotation = other.rotation;
    }

    @Override
    public final void writeTo(float[] buffer) {
        buffer[0] = this.scaleX;
        buffer[1] = this.scaleY;
        buffer[2] = 1.0f;
    }

    @Override
    public final float getUniformScale() {
        // Any scale other than (1, 1) reports Float.MAX_VALUE, even when x and y are equal.
        if (this.scaleX == 1.0f && this.scaleY == 1.0f) {
            return 1.0f;
        }
        return Float.MAX_VALUE;
    }

    // Hands out the next pooled instance, creating it on first use
    @Override
    public Transform getChild(int index) {
        if (pool2[poolIndex2] == null) {
            pool2[poolIndex2] = new ScaleRotateTransform();
        }
        return pool2[poolIndex2++];
    }

    @Override
    public int getDimension() {
        return 1;
    }

    // Gives the last pooled instance back
    @Override
    public void selectChild(int index) {
        poolIndex2--;
    }

    @Override
    public final void multiplyBy(int mode, float sx, float sy, float sz) {
        // Mode 1 also scales the translation; sz never reaches the scale, so z scale stays 1.
        if (mode == 1) {
            this.tx *= sx;
            this.ty *= sy;
            this.tz *= sz;
        }
        this.scaleX *= sx;
        this.scaleY *= sy;
        this.dirtyMask |= 2;
    }

    @Override
    public void addVector4(int index, float dx, float dy, float dz, float dw) {
        // Adds dx to rotation, or subtracts it when dw is negative, following setVector4's sign
        // rule; input of any other shape is ignored.
        if (dx != 0.0f && dy == 0.0f && dz == 0.0f) {
            this.rotation = dw < 0.0f ? this.rotation - dx : this.rotation + dx;
            this.dirtyMask |= 4;
        }
    }

    @Override
    protected void copyState(Transform other) {
        this.copyScaleFields((ScaleRotateTransform) other);
    }

}
