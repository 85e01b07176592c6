/*
 * Abstract transform whose defaults report a scale of one on every axis and ignore vector
 * additions; subclasses override whatever they carry.
 */
package app.render.transform;

import app.render.math.Vector3;

public abstract class TransformBase extends Transform {

    protected TransformBase(int dirtyMask) {
        super(dirtyMask);
    }

    public TransformBase(TransformBase other) {
        super(other);
    }

    /**
     * Only type 4 yields a transform, a new TranslateTransform; any other type returns null.
     */
    public static TransformBase create(int type) {
        if (type != 4) {
            return null;
        }
        return new TranslateTransform();
    }

    @Override
    public float getComponent(int index) {
        return 1.0f;
    }

    @Override
    public void readVec(Vector3 out) {
        out.setAll(1.0f);
    }

    @Override
    public void writeTo(float[] buffer) {
        buffer[0] = 1.0f;
        buffer[1] = 1.0f;
        buffer[2] = 1.0f;
    }

    @Override
    public void addVector3(int index, float dx, float dy, float dz) {
    }

    @Override
    public void addVector4(int index, float dx, float dy, float dz, float dw) {
    }
}
